/*
 * Re-registers in-progress waybills with the location SDK after the app restarts. restartReport
 * checks the platform, cancels earlier runs of this worker and enqueues a single expedited
 * RestartReportWorker. Its doWork tries to go foreground and then calls initLocationReport. That
 * method loads waybills, groups them by company, and authenticates each company with
 * LocationOpenApiProxy. It then calls restart with the waybills not yet stored locally. On success
 * it stores the returned notes through ShippingNoteInfoHelper and schedules the order-info task.
 * Each company runs in its own try block, so one company's failure does not stop the others.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context

import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.zenvetra.khy.module.resource.ext.checkPlatformId
import androidx.work.ListenableWorker
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.khy.module.resource.model.ShippingInfoData
import com.zenvetra.khy.module.resource.response.waybill.WayBillData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.TaskHelper

class RestartReportWorker(
    appContext: Context, workerParams: WorkerParameters
) : ReportWorker(appContext, workerParams) {

    val tag = "RestartReportWorker"

    /**
     * Does the whole per-company restart flow. Failures inside a company's block are logged and
     * skipped, while failures before the loop propagate to doWork.
     */
    private suspend fun initLocationReport() {
        // 查询运单列表
        val body = request {
            // Only the records returned by this single call are used, and no further pages are
            // requested.
            repo.getWayBillList(
                1, 50, "", transportCollectionStatus = 2
            )
        } ?: return
        if (body.total <= 0) return
        // Waybills with transportBillStatus 50 are dropped, and if none remain, nothing is
        // restarted.
        var list1 = body.records.filter { it.transportBillStatus != 50 }
        if (list1.isEmpty()) return
        // Groups waybills by companyId, because auth and restart are done per company. For
        // example, A(c1), B(c2), C(c1) gives {c1: [A, C], c2: [B]}.
        val map = HashMap<String, ArrayList<WayBillData>>()
        list1.forEach {
            val companyId = it.companyId
            var list = map[companyId]
            if (list == null) {
                list = ArrayList()
            }
            list.add(it)
            map[companyId] = list
        }
        // `return@forEach` inside this block moves on to the next company rather than leaving the
        // method.
        map.forEach { (t, u) ->
            val taxSourceConfigData = getTaxSourceConfig(t)
            try {
                if (taxSourceConfigData == null) return@forEach
                // All three config values must be non-empty, otherwise the company is only logged
                // and skipped.
                if (taxSourceConfigData.androidAppId.isNullOrEmpty()
                    || taxSourceConfigData.androidAppCode.isNullOrEmpty()
                    || taxSourceConfigData.exchangeCode.isNullOrEmpty()
                ) {
                    LogcatUtils.d(
                        tag, "initLocationReport taxSourceConfigData config is null"
                    )
                } else {
                    val mode = "release"
                    // Authentication is per company id and must succeed before restart is called
                    // for that company.
                    val auth = LocationOpenApiProxy.auth(
                        applicationContext,
                        t,
                        taxSourceConfigData.androidAppId,
                        taxSourceConfigData.androidAppCode,
                        taxSourceConfigData.exchangeCode,
                        mode
                    )
                    when (auth) {
                        is com.zenvetra.driver.locationsdk.Result.Success -> {
                            // Note numbers already stored locally for this company, checked
                            // against each waybill below.
                            val shippingNoteNumberList =
                                ShippingNoteInfoHelper.fetchShippingNoteNumberList(t)
                            val list = ArrayList<ShippingNoteInfo>()
                            for (item in u) {
                                // Skips waybills whose transportBillNumber (the number their notes
                                // are stored under) is already in the local note list for this
                                // company. This keeps restart from re-adding them.
                                if (shippingNoteNumberList.isNotEmpty()
                                    && shippingNoteNumberList.contains(item.transportBillNumber)
                                ) {
                                    continue
                                }
                                // Region codes come from the sender's district, city and province,
                                // and are null when addressInfoDTO is null.
                                val startCountrySubdivisionCode =
                                    item.addressInfoDTO?.let {
                                        AppUtils.fetchCode(
                                            it.senderDistrict, it.senderCity, it.senderProvince, ""
                                        )
                                    }
                                val endCountrySubdivisionCode =
                                    item.addressInfoDTO?.let {
                                        AppUtils.fetchCode(
                                            it.receiverDistrict,
                                            it.receiverCity,
                                            it.receiverProvince,
                                            ""
                                        )
                                    }
                                val shippingNoteInfo = ShippingNoteInfo()
                                shippingNoteInfo.shippingNoteNumber = item.transportBillNumber
                                // Every note built here gets the fixed serial number "0000".
                                shippingNoteInfo.serialNumber = "0000"
                                shippingNoteInfo.startCountrySubdivisionCode =
                                    startCountrySubdivisionCode
                                shippingNoteInfo.startLocationText =
                                    item.addressInfoDTO?.senderLocation
                                shippingNoteInfo.endCountrySubdivisionCode =
                                    endCountrySubdivisionCode
                                shippingNoteInfo.endLocationText =
                                    item.addressInfoDTO?.receiverLocation
                                list.add(shippingNoteInfo)
                            }
                            // Safe to index, since every map entry holds at least one waybill. The
                            // first waybill supplies the plate and driver for the whole company.
                            val first = u[0]
                            val shippingInfo = ShippingInfoData()
                            shippingInfo.companyId = first.companyId
                            shippingInfo.vehicleNumber = first.carrierInfoDTO?.carLicensePlate
                            shippingInfo.driverName = first.carrierInfoDTO?.driverName
                            // The list may be empty if every waybill was already stored, and
                            // restart is still called in that case.
                            shippingInfo.shippingList = list
                            // When the driver phone is null, the notes from restart are not stored
                            // locally.
                            val accountNumber = AppUtils.driverPhone
                            // Null driver name and plate become empty strings for
                            // handleShippingInfo.
                            val shippingNoteInfos = handleShippingInfo(
                                shippingInfo.shippingList.toTypedArray(),
                                shippingInfo.driverName.orEmpty(),
                                shippingInfo.vehicleNumber.orEmpty()
                            )
                            LogUtils.d("restart array.size = ${shippingNoteInfos.size}")
                            val result = LocationOpenApiProxy.restart(
                                applicationContext,
                                t,
                                shippingInfo.vehicleNumber,
                                shippingInfo.driverName,
                                "[02]换手机",
                                shippingNoteInfos
                            )
                            when (result) {
                                is com.zenvetra.driver.locationsdk.Result.Success -> {
                                    // A successful restart with a null list skips the rest of this
                                    // company's handling.
                                    val array = result.list ?: return@forEach
                                    if (accountNumber != null) {
                                        ShippingNoteInfoHelper.initAndStart(
                                            accountNumber,
                                            companyId = t,
                                            list = array
                                        )
                                    }
                                    // The order-info task is scheduled only when restart returned
                                    // at least one note.
                                    if (array.isNotEmpty()) {
                                        var interval = 1000L
                                        array.forEach {
                                            if (it.interval > interval) interval = it.interval
                                            LogUtils.d(
                                                "StartShippingInfo", "restart shippingNoteNumber:" +
                                                        "${it.shippingNoteNumber} serialNumber:" + it.serialNumber
                                            )
                                        }
                                        TaskHelper.sendOrderInfoTask(applicationContext)
                                    }
                                }
                                else -> {
                                    // A restart failure is shown as a toast and logged, and
                                    // processing moves on to the next company.
                                    toasty("errorCode = ${result.code},errorMsg = ${result.errorMsg}")
                                    LogcatUtils.d(
                                        tag,
                                        tag + "::restart::onFailure，errorCode = ${result.code},errorMsg = ${result.errorMsg}"
                                    )
                                }
                            }
                        }
                        else -> {
                            // An auth failure is only logged, and nothing is restarted for this
                            // company.
                            LogcatUtils.e("auth failed code = ${auth.code} errorMsg = ${auth.errorMsg}")
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable from this company's processing is printed and swallowed, so the
                // remaining companies still run.
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns failure only when an Exception escapes initLocationReport, for example from the
     * waybill query or grouping. Per-company errors are caught inside and still lead to success.
     */
    override suspend fun doWork(): ListenableWorker.Result {
        val tag = TAG
        // Asks the parent to run this work in the foreground before the network and SDK calls.
        trySetForeground()
        try {
            initLocationReport()
        } catch (e: Exception) {
            e.printStackTrace()
            return ListenableWorker.Result.failure()
        }
        return ListenableWorker.Result.success()
    }
}

fun restartReport(context: Context) {
    // Work is scheduled only when checkPlatformId reports isOne, otherwise this function does
    // nothing.
    checkPlatformId { isOne ->
        if (isOne) {
            val restartReportWorker = OneTimeWorkRequestBuilder<RestartReportWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
            val appContext = context.applicationContext
            val workManager = WorkManager.getInstance(appContext)
            // WorkManager tags each request with its worker class name by default, so cancelling
            // by this tag removes earlier RestartReportWorker requests.
            val name = RestartReportWorker::class.java.name
            val ret = workManager.cancelAllWorkByTag(name)
            try {
                // Blocks until the cancellation completes, so the new request is not cancelled
                // with the old ones. If waiting fails, the error is printed and the enqueue still
                // happens.
                ret.result.get()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            workManager.enqueue(restartReportWorker)
        }
    }
}
