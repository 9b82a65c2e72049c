package com.zenvetra.driver.locationsdk.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 *
 * @description: 定位发送任务
 *
 */
fun startSendTask(context: Context, l:Long = 20000L) {
    val workRequest = OneTimeWorkRequest.Builder(SendTaskWorker::class.java)
        .setInitialDelay(l, TimeUnit.MILLISECONDS)
        .build()
    // The unique name is the worker class, and REPLACE drops any pending request. Each call
    // therefore restarts the delay (default 20000 ms = 20 s).
    WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(SendTaskWorker::class.java.name,
        ExistingWorkPolicy.REPLACE, workRequest)
}
