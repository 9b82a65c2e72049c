/*
 * Repeatedly gets a one-shot location and uploads its coordinates and type for the current id
 * card. onCreate starts the first fix. Each success or failure callback schedules exactly one next
 * fix after a delay, so a single chain of requests runs while the service lives. Uploads and
 * delays share one MainScope, and cancelling it in onDestroy ends the chain.
 */
package com.zenvetra.khy.module.resource.service

import android.content.Context
import android.content.Intent
import android.os.Build
import com.amap.api.location.AMapLocation
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.locationsdk.service.NotificationService
import com.zenvetra.driver.locationsdk.utils.ServiceUtils
import com.zenvetra.khy.module.resource.data.repository.LocationReportRepository
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 定位每五分钟做一次，并上报经纬度与定位类型
 */
class LocationReportService : NotificationService() {
    /**
     * Created on first upload and then reused for every later report.
     */
    private val repository by lazy {
        LocationReportRepository()
    }
    /**
     * Holds both the delay coroutines and the upload requests, so cancelling it stops the loop and
     * any pending upload.
     */
    private val scope by lazy { MainScope() }
    private val locationCallback = object : LocationCallback {
        override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
            LogUtils.d("LocationReportService::onFail errorCode = $errorCode errorInfo = $errorInfo errorDetail = $errorDetail")
            // A failed fix still schedules the next attempt, so errors do not end the loop.
            nextLocation()
        }

        override fun onSuccess(aMapLocation: AMapLocation) {
            LogUtils.d("LocationReportService::onSuccess ${aMapLocation.address}")
            // The next fix is scheduled before uploading, so the loop continues whatever the
            // upload outcome.
            nextLocation()
            reportLocation(
                aMapLocation.latitude.toString(),
                aMapLocation.longitude.toString(),
                aMapLocation.locationType
            )
        }
    }

    private fun reportLocation(
        latitude: String,
        longitude: String,
        locationType: Int,
    ) {
        val idCard = AppUtils.getIdCard()
        LogUtils.d("LocationReportService::reportLocation idCard:${idCard} lat:${latitude} lng:${longitude} locationType:${locationType}")
        // Without an id card the fix is logged but not uploaded.
        idCard?.let {
            request(
                scope,
                { repository.uploadAppTruckTrack(it, latitude, longitude, locationType)!! },
                {
                    LogUtils.d("LocationReportService::reportLocation success")
                },
                {
                    LogUtils.e("LocationReportService::reportLocation failed errCode:${it.errCode} errorMsg:${it.errorMsg} errorLog:${it.errorLog}")
                })
        }
    }

    private fun nextLocation() {
        scope.launch {
            // 五分钟后再次定位
            delay(300000L)
            fetchLocation()
        }
    }

    private fun fetchLocation() {
        LocationHelper.INSTANCE.startOnceLocation(locationCallback)
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d("LocationReportService::onCreate")
        // The loop starts here rather than in onStartCommand, so repeated start commands do not
        // begin extra chains.
        fetchLocation()
    }

    override fun onDestroy() {
        LogUtils.d("LocationReportService::onDestroy")
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d("LocationReportService::onStartCommand")
        // Only keeps the service sticky; it does not trigger another location request.
        return START_STICKY
    }

    companion object {
        fun start(context: Context) {
            // Returns early if the service is already running, avoiding a duplicate start.
            if (ServiceUtils.isServiceRunning(
                    context, LocationReportService::class.java.name
                )
            ) {
                return
            }
            LogUtils.d("LocationReportService::start")
            Intent(context, LocationReportService::class.java).also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(it)
                } else {
                    context.startService(it)
                }
            }
        }

    }
}
