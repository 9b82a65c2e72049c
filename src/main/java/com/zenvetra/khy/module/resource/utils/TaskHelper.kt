/*
 * Routes background reporting jobs either to services or to worker helper functions, chosen by
 * useServiceFlag. Because the flag is fixed at false, the send, location-report and stop-order
 * calls all take the worker path. The restart and platform-change tasks have only one path and
 * forward directly.
 */
package com.zenvetra.khy.module.resource.utils

import android.content.Context
import com.zenvetra.driver.locationsdk.service.SendTaskService
import com.zenvetra.driver.locationsdk.worker.startSendTask
import com.zenvetra.khy.module.resource.service.LocationReportService
import com.zenvetra.khy.module.resource.service.StopOrderReportService
import com.zenvetra.khy.module.resource.worker.restartReport
import com.zenvetra.khy.module.resource.worker.startChangePlatform
import com.zenvetra.khy.module.resource.worker.startLocationTask
import com.zenvetra.khy.module.resource.worker.stopOrderReport

object TaskHelper {

    val useServiceFlag = false

    fun restartReportTask(context: Context) {
        restartReport(context)
    }

    fun sendOrderInfoTask(context: Context) {
        if (useServiceFlag) {
            SendTaskService.start(context)
        } else {
            startSendTask(context)
        }
    }

    fun startChangePlatformTask(context: Context, currentPlatformId: Long, uriStr: String) {
        startChangePlatform(context, currentPlatformId, uriStr)
    }

    /**
     * time defaults to 5 * 60 * 1000, which is 300000, and is passed to startLocationTask; the
     * service branch ignores it.
     */
    fun startLocationReportTask(context: Context, time: Long = 5 * 60 * 1000) {
        if (useServiceFlag) {
            LocationReportService.start(context)
        } else {
            startLocationTask(context, time)
        }
    }

    fun stopOrderReportTask(context: Context, transportBillId: String) {
        if (useServiceFlag) {
            StopOrderReportService.start(context, transportBillId)
        } else {
            stopOrderReport(context, transportBillId)
        }
    }
}
