/*
 * Base class that lets coroutine workers run in the foreground with the app's notification.
 * trySetForeground and getForegroundInfo both build their ForegroundInfo through
 * createForegroundInfo, so both use the same notification id and content.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.zenvetra.driver.common.base.BaseApplication

abstract class ForegroundWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
    /**
     * From Android Q the location foreground service type is declared. Older versions take no
     * type.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                13691,
                BaseApplication.sApp.appNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            ForegroundInfo(13691, BaseApplication.sApp.appNotification())
        }
    }

    private fun notificationEnable(): Boolean {
        return NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
    }

    /**
     * Promotes the work to the foreground only when notifications are enabled. Exceptions are
     * printed and swallowed, so the caller goes on in the background.
     */
    suspend fun trySetForeground() {
        try {
            if (notificationEnable()) {
                val foregroundInfo = createForegroundInfo()
                setForeground(foregroundInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * WorkManager asks for this, for example for expedited work before Android 12.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return createForegroundInfo()
    }
}
