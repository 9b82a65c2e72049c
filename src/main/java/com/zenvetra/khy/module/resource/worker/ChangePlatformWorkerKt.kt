/*
 * Entry point that enqueues a ChangePlatformWorker with the platform id and uri as input data.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager

/**
 * Asks for expedited work; when the app's expedited quota is used up, it runs as ordinary work
 * instead.
 */
fun startChangePlatform(context: Context, currentPlatformId: Long, uriStr: String) {
    //执行后台任务
    val work = OneTimeWorkRequestBuilder<ChangePlatformWorker>()
        .setInputData(Data.Builder().putLong("currentPlatformId", currentPlatformId).putString("uri", uriStr).build())
        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        .build() //创建执行的任务
    WorkManager.getInstance(context.applicationContext).enqueue(work) //将任务放入WorkerManager中执行
}
