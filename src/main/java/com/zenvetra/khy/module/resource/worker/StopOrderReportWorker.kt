/*
 * Runs a background job that reports a stopped transport bill to the location SDK. stopOrderReport
 * enqueues a one-time WorkManager request carrying the bill id, and the worker uses it to load the
 * bill detail and the company's tax-source configuration. It then authenticates with
 * LocationOpenApiProxy, builds one ShippingNoteInfo from the bill's addresses, calls stop, and on
 * success records the returned list through ShippingNoteInfoHelper.stop. Each step needs the
 * previous one to succeed: a null lookup, a non-Success SDK result or a thrown error ends the work
 * with Result.failure, and no path returns retry.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.khy.module.resource.utils.AppUtils

/**
 * Input-data key written by stopOrderReport and read by doWork, so both sides must use this same
 * string.
 */
const val TRANSPORT_BILL_ID = "transportBillId"

class StopOrderReportWorker(appContext: Context, workerParams: WorkerParameters) :
    ReportWorker(
        appContext,
        workerParams,
    ) {
    val tag = "StopOrderReportWorker"

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun doWork(): Result {
        TAG
        return try {
            // A missing key becomes "", so absent and empty ids both fail here before any network
            // call.
            val transportBillId = inputData.getString(TRANSPORT_BILL_ID) ?: ""
            if (transportBillId.isEmpty()) {
                return Result.failure()
            }
            // Reached only once the id is known to be non-empty.
            trySetForeground()
            val transportBillDetailData =
                request {
                    repo.transportBillDetail(transportBillId)
                } ?: return Result.failure()
            val companyId = transportBillDetailData.companyId
            // The bill's companyId selects the tax-source config, and a null config fails the job.
            val taxSourceConfigData = getTaxSourceConfig(companyId) ?: return Result.failure()
            val appId = taxSourceConfigData.androidAppId
            val appCode = taxSourceConfigData.androidAppCode
            val authId = taxSourceConfigData.exchangeCode
            // All three credentials must be non-empty before auth is attempted.
            if (appId.isNullOrEmpty() || appCode.isNullOrEmpty() || authId.isNullOrEmpty()) {
                LogcatUtils.d(tag, "StopOrderReportWorker taxSourceConfigData config is null")
                return Result.failure()
            }

            val result =
                LocationOpenApiProxy.auth(
                    applicationContext,
                    companyId = companyId,
                    appKey = appId,
                    appSecret = appCode,
                    token = authId,
                    "release",
                )
            // Only the Success subtype continues; any other result is logged with its code and
            // message and fails the job.
            if (result !is com.zenvetra.driver.locationsdk.Result.Success) {
                LogcatUtils.d(tag, "auth failed ${result.code} ${result.errorMsg}")
                return Result.failure()
            }

            // Only one note is built. When addressInfoDTO is null, both subdivision codes and both
            // location texts stay null, because each is reached through a safe call.
            val info = ShippingNoteInfo()
            info.shippingNoteNumber = transportBillDetailData.transportBillNumber
            info.serialNumber = "0000"
            info.startCountrySubdivisionCode =
                transportBillDetailData.addressInfoDTO?.let {
                    AppUtils.fetchCode(
                        it.senderDistrict,
                        it.senderCity,
                        it.senderProvince,
                        "",
                    )
                }
            info.startLocationText = transportBillDetailData.addressInfoDTO?.senderLocation
            info.endCountrySubdivisionCode =
                transportBillDetailData.addressInfoDTO?.let {
                    AppUtils.fetchCode(
                        it.receiverDistrict,
                        it.receiverCity,
                        it.receiverProvince,
                        "",
                    )
                }
            info.endLocationText = transportBillDetailData.addressInfoDTO?.receiverLocation

            val orders = arrayOf(info)

            val carLicense = transportBillDetailData.carrierInfoDTO.carLicensePlate
            val driverName = transportBillDetailData.carrierInfoDTO.driverName
            // The phone is used only in the final local record, but it is checked here, so a
            // missing phone fails the job before stop contacts the SDK.
            val recorder = AppUtils.getDriverPhone() ?: return Result.failure()
            val remark = "[01]货主临时改变收货位置或取消运单"
            val list =
                handleShippingInfo(
                    orders,
                    driverName = driverName,
                    vehicleNumber = carLicense,
                )
            // Passes the list from handleShippingInfo, with the plate, driver name and fixed
            // remark in the appKey, appSecret and token slots.
            val result1 =
                LocationOpenApiProxy.stop(
                    applicationContext,
                    companyId = companyId,
                    appKey = carLicense,
                    appSecret = driverName,
                    token = remark,
                    infos = list,
                )
            if (result1 !is com.zenvetra.driver.locationsdk.Result.Success) {
                LogcatUtils.d(
                    tag,
                    "StopOrderReportWorker::stopShippingInfo::onFailure，errorCode = ${result1.code},errorMsg = ${result1.errorMsg},companyId = $companyId",
                )
                return Result.failure()
            }
            LogcatUtils.d(tag, "StopOrderReportWorker::stop::onSuccess")
            // Reached only after stop succeeds, so result1 is smart-cast to Success and its list
            // is what gets recorded.
            ShippingNoteInfoHelper.stop(
                driverPhone = recorder,
                driverName = driverName,
                vehicleNumber = carLicense,
                list = result1.list,
            )
            Result.success()
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure()
        }
    }
}

fun stopOrderReport(context: Context, transportBillId: String) {
    // If the expedited quota is used up, the request runs as regular work instead of being
    // rejected. No constraints are set on it.
    val request: WorkRequest =
        OneTimeWorkRequest.Builder(StopOrderReportWorker::class.java)
            .setInputData(Data.Builder().putString(TRANSPORT_BILL_ID, transportBillId).build())
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
    // The enqueue is not unique, so two calls for the same bill id queue two separate jobs.
    WorkManager.getInstance(context.applicationContext).enqueue(request)
}
