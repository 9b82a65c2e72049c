/*
 * Runs the parent location report as a restart. It turns the fence GPS flag off and marks the sign
 * set as a restart, then delegates to the parent's doWork and returns its result. It also posts a
 * call to restartReport with the context, run 2000 ms later on mHandler.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context

import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.zenvetra.khy.module.resource.ext.checkPlatformId

class RestartReportWorker(appContext: Context, workerParams: WorkerParameters) :
    LocationReportWorker(appContext, workerParams) {
    override fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(BaseWorker.APP_UPLOAD_NOTIFICATION_ID, mNotificationBuilder.build())
    }

    override val TAG: String
        get() = "RestartWorker"

    override fun doWork(): Result {
        Print.d(TAG, "同步启动定位")
        // Both flags are set before super.doWork, so they are already in place while the parent's
        // report runs.
        mLocationSet.fenceGpsOff = true
        mSignSet.isRestart = true

        //执行位置上报操作
        val ret: Result = super.doWork()
        //此worker完成接力
        mHandler.postDelayed(
            {
                Print.d(TAG, "开启接力任务")
                restartReport(
                    mContext
                )
            }, 2000
        )
        return ret
    }
}
