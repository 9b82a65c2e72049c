/*
 * Builds and enqueues the WorkManager requests that drive location reporting. One is a delayed,
 * self-replacing request for LocationReportWorker; the other is an immediate one-off request for
 * OnceLocationReportWorker.
 */
@file:JvmName("LocationReportWorkerKt")

package com.zenvetra.khy.module.resource.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.zenvetra.driver.common.base.BaseApplication
import java.util.concurrent.TimeUnit

fun startLocationTask(
    context: Context,
    delayMillis: Long = 1000 * 60 * 5
) {
    val workRequest = OneTimeWorkRequestBuilder<LocationReportWorker>()
        .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
        .setBackoffCriteria(
            BackoffPolicy.LINEAR,
            10 * 1000L,
            TimeUnit.MILLISECONDS
        )
        .build()
    WorkManager.getInstance(context.applicationContext).let {
        // WorkManager tags each request with its worker class name, so this cancels every earlier
        // LocationReportWorker request. Waiting on result before enqueue keeps the new request
        // from being cancelled too.
        it.cancelAllWorkByTag(LocationReportWorker::class.java.name).apply {
            try {
                this.result.get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        it.enqueue(workRequest)
    }
}

fun startOnceLocationReportTask(
) {
    val workRequest = OneTimeWorkRequestBuilder<OnceLocationReportWorker>()
        //立即执行
        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        .build()
    WorkManager.getInstance(BaseApplication.sApp.applicationContext).let {
        it.enqueue(workRequest)
    }
}
