/*
 * Runs one background location-reporting cycle under WorkManager. doWork first asks to run in the
 * foreground, then suspends in fetchLocation until the first location callback arrives. It then
 * passes the coordinates to reportLocation, which uploads them on the IO dispatcher for the
 * current ID card. However the cycle ends (success, retry or exception), the finally block calls
 * nextLocation, which schedules this worker again five minutes later, so the chain keeps itself
 * going.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context
import androidx.work.WorkerParameters
import com.amap.api.location.AMapLocation
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.khy.module.resource.data.repository.LocationReportRepository
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

open class LocationReportWorker(appContext: Context, workerParams: WorkerParameters) :
    ForegroundWorker(appContext, workerParams) {

    open val TAG = "Worker"

    /**
     * Built on first use, so a run that returns before uploading never creates the repository.
     */
    private val repository by lazy {
        LocationReportRepository()
    }

    /**
     * msg() is invoked before LogcatUtils.d is called, so the message string is always built, even
     * if the logger then drops it.
     */
    private fun log(tag: String, msg: () -> String) {
        LogcatUtils.d(tag, msg())
    }

    override suspend fun doWork(): Result {
        log(TAG) { "do LocationReportWork" }
        trySetForeground()
        return try {
            val locationResult = fetchLocation()
            // When the result carries no location, the run asks for a retry; this return inside
            // try still passes through finally, so nextLocation runs as well.
            if (locationResult.location == null) {
                return Result.retry()
            }
            locationResult.location?.let {
                reportLocation(
                    it.latitude.toString(),
                    it.longitude.toString(),
                    it.locationType
                )
            }
            // Success is returned even when reportLocation skipped or failed the upload, because
            // reportLocation catches its own exceptions.
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        } finally {
            //无论定位结果如何都开启下一次定位
            nextLocation()
        }
    }

    /**
     * 获取当前位置信息
     * suspendCancellableCoroutine 函数 返回 LocationResult 密封对象
     * 协程被取消时，通过 invokeOnCancellation 注册的回调取消 continuation
     */
    @OptIn(ExperimentalStdlibApi::class, ExperimentalCoroutinesApi::class)
    private suspend fun fetchLocation(
    ) = suspendCancellableCoroutine<LocationResult> { continuation ->
        continuation.invokeOnCancellation {
            continuation.cancel(it)
        }
        //记录回调次数，并保证成功或失败都只恢复一次 continuation
        var successTimes = 0
        var failTimes = 0
        // Each outcome has its own flag, so a success and a failure could both reach resume; the
        // isActive check stops the later one, because a resumed continuation is no longer active.
        var locationSuccess = false
        var locationFail = false

        LocationHelper.INSTANCE.startOnceLocation(object : LocationCallback {
            override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
                failTimes++
                log(TAG) {
                    "LocationReportWorker::fetchLocation::onFail " +
                            "errorCode = $errorCode errorInfo = $errorInfo errorDetail = $errorDetail " +
                            "failTimes = $failTimes"
                }
                if (continuation.isActive) {
                    if (!locationFail) {
                        locationFail = true
                        continuation.resume(
                            LocationResult.Failure(errorCode, errorInfo, errorDetail),
                            null
                        )
                    }
                }
            }

            override fun onSuccess(result: AMapLocation) {
                successTimes++
                log(TAG) {
                    "LocationReportWorker::fetchLocation::onSuccess ${result.address} " +
                            "successTimes = $successTimes"
                }
                if (continuation.isActive) {
                    if (!locationSuccess) {
                        locationSuccess = true
                        continuation.resume(LocationResult.Success(result), null)
                    }
                }
            }
        }
        )
    }

    /**
     * 开启下一次后台定位
     */
    private fun nextLocation() {
        //五分钟后进行下一次任务
        startLocationTask(applicationContext, 1000 * 60 * 5L)
    }

    /**
     * 上传定位
     */
    private suspend fun reportLocation(lat: String, lng: String, locationType: Int) {
        // With no ID card the upload is skipped and doWork still returns success.
        val idCard = AppUtils.getIdCard()
        log(TAG) { "LocationReportWorker::reportLocation idCard:$idCard lat:$lat lng:$lng locationType:$locationType" }
        if (idCard == null) {
            return
        }
        try {
            // The repository call runs on Dispatchers.IO, and withContext suspends this coroutine
            // until it returns.
            val reportRespEntity = withContext(Dispatchers.IO) {
                repository.uploadAppTruckTrack(
                    idCard,
                    lat,
                    lng,
                    locationType
                )
            }
            // A null response or one with isSuccess false is only left unlogged; nothing is
            // retried here.
            if (reportRespEntity?.isSuccess == true) {
                log(TAG) { "LocationReportWorker::reportLocation success" }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Other exception types are printed but not logged with error codes.
            if (e is AppException) {
                log(TAG) { "LocationReportWorker::reportLocation failed errCode:${e.errCode} errorMsg:${e.errorMsg} errorLog:${e.errorLog}" }
            }
        }
    }
}
