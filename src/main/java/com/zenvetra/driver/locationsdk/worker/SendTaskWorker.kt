/*
 * Runs a self-rescheduling WorkManager job that uploads stored shipping-note locations company by
 * company. startSendTask enqueues one delayed request under a single unique name; doWork tries to
 * become foreground, reads pending records from ShippingNoteInfoHelper and hands them to
 * handleData. handleData groups them by company, authenticates and sends each group through
 * LocationOpenApiProxy, writes back returned intervals, and finally calls startSendTask with the
 * largest interval seen, so each run schedules the next. Only an exception escaping doWork ends
 * the chain without a new request.
 */
package com.zenvetra.driver.locationsdk.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.string
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.driver.locationsdk.db.entity.ShippingNoteInfoDTO
import com.zenvetra.driver.locationsdk.sdk.helper.CompanyConfigRegistry

/**
 *
 * @description: 定位发送任务
 *
 */
fun startSendTask(context: Context, l:Long = 20000L) {
    // The delay is in milliseconds; the default of 20000 ms starts the first run after 20 seconds.
    val workRequest = OneTimeWorkRequest.Builder(SendTaskWorker::class.java)
        .setInitialDelay(l, TimeUnit.MILLISECONDS)
        .build()
    // REPLACE with a fixed name means a new call cancels any request still waiting, so at most one
    // pending run exists.
    WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(SendTaskWorker::class.java.name,
        ExistingWorkPolicy.REPLACE, workRequest)
}

class SendTaskWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {


    val TAG : String = "Worker"
    override suspend fun doWork(): ListenableWorker.Result {
        // Failures here are swallowed inside trySetForeground, so the upload still runs as plain
        // background work.
        trySetForeground()
        return try {
            val data = ShippingNoteInfoHelper.send()
            if (data.isEmpty()) {
                // With nothing to send, the next check is fixed at 60 * 1000 = 60000 ms.
                startSendTask(applicationContext, 60 * 1000L)
                return ListenableWorker.Result.success()
            }
            handleData(data)
            Log.d(TAG, "handleData data.size = ${data.size}")
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            ListenableWorker.Result.failure()
        }
    }

    fun notificationEnable(): Boolean {
        return NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
    }

    suspend fun trySetForeground() {
        try {
            // Foreground promotion is only tried when the app may post notifications, since it
            // needs one to show.
            if (notificationEnable()) {
                val foregroundInfo =
                    createForegroundInfo()
                setForeground(foregroundInfo)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun createForegroundInfo(): ForegroundInfo {
        // From Android Q the foreground info also declares the location service type; both
        // branches use the same notification id and the app's shared notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ForegroundInfo(
                13691,
                BaseApplication.sApp.appNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        }
        return ForegroundInfo(13691, BaseApplication.sApp.appNotification())
    }


    private suspend fun handleData(data: List<ShippingNoteInfoDTO?>) {
        // Records are grouped by company id; a null id is a key of its own, so records without a
        // company form one group.
        val map = HashMap<String?, ArrayList<ShippingNoteInfo>>()
        // Becomes the next run's delay: the largest record interval, later raised by any larger
        // interval returned by send. Example: intervals 30000 and 60000 give a next run after
        // 60000 ms; with no positive interval it stays 0 and the next run is queued with no delay.
        var time: Long = 0
        data.forEach {
            it?.run {
                val companyId = this.companyId
                val interval = this.interval
                // getOrDefault returns a new, unstored list for a first-seen company, so the put
                // below is what keeps it in the map.
                val orDefault = map.getOrDefault(companyId, ArrayList<ShippingNoteInfo>())
                orDefault.add(this.toShippingNoteInfo())
                map[companyId] = orDefault
                if (interval > time) {
                    time = interval
                }
            }
        }
        map.forEach {
            val companyId = it.key
            val value = it.value
            if (value.isEmpty()) {
                return@forEach
            }
            // Driver name and vehicle number come from the group's first record and are sent for
            // the whole group.
            val firstEl = value[0]
            val driverName = firstEl.driverName
            val vehicleNumber = firstEl.vehicleNumber
            // Companies with no registry entry are skipped without a log; an entry present but
            // null is logged below.
            if (!CompanyConfigRegistry.companyConfigs.containsKey(companyId)) {
                return@forEach
            }
            val companyConfig = CompanyConfigRegistry.companyConfigs.get(companyId)
            if (companyConfig == null) {
                Log.e(TAG, "LocationOpenApiProxy.auth  onFailure  companyId = ${companyId} companyConfig = null")
                return@forEach
            }
            // Each company runs inside its own runCatching, so an exception for one company is
            // logged and the loop goes on to the next.
            kotlin.runCatching {
                val auth = LocationOpenApiProxy.auth(
                    applicationContext,
                    companyId!!,
                    companyConfig.appId,
                    companyConfig.appSecurity,
                    companyConfig.enterpriseSenderCode,
                    companyConfig.environment,
                )
                // Without a successful auth nothing is sent for this company.
                if (auth !is com.zenvetra.driver.locationsdk.Result.Success) {
                    Log.e(TAG, "LocationOpenApiProxy.auth  onFailure  companyId = ${companyId}")
                    return@forEach
                }

                val list = auth.list
                if (list != null) {
                    "LocationOpenApiProxy companyId = ${companyId} auth onSuccess list.size = ${list.size}"
                    list.forEach {
                        val string = string(it)
                        "auth $string"
                    }
                }

                val send = LocationOpenApiProxy.send(
                    applicationContext,
                    companyId, vehicleNumber, driverName, "", value.toTypedArray()
                )
                if (send !is com.zenvetra.driver.locationsdk.Result.Success) {
                    // Only for this exact failure code are this company's records deleted from
                    // local storage; for any other code they are left in place.
                    if (send.code == "888884") {
                        val delete = ShippingNoteInfoHelper.delete(data.filterNotNull().filter { it.companyId == companyId })
                        if (delete) {
                            " companyId = ${companyId} 删除无效订单成功"
                        } else {
                            " companyId = ${companyId} 删除无效订单失败"
                        }
                    }
                    "LocationOpenApiProxy  companyId = ${companyId} send onFailure code = ${send.code} errorMsg = ${send.errorMsg} list.size = ${value.size}"
                    value.forEach {
                        val string = string(it)
                        " companyId = ${companyId} send $string"
                    }
                    // A failed send skips the interval update; the shared delay keeps whatever
                    // value it had.
                    return@forEach
                }
                val list0 = send.list
                if (list0 == null) {
                    Log.d(TAG, "LocationOpenApiProxy companyId = ${companyId} send onSuccess list = null")
                } else {
                    "LocationOpenApiProxy companyId = ${companyId} send onSuccess list.size = ${list0.size}"
                    // Two returned entries with the same key keep only the later interval.
                    val param = HashMap<String, Long>()
                    list0.forEach {
                        // keyed by driver name + vehicle number + shipping note number
                        param["${it.driverName}${it.vehicleNumber}${it.shippingNoteNumber}"] = it.interval
                        if (time < it.interval) {
                            time = it.interval
                        }
                        val string = string(it)
                        "send $string"
                    }
                    // Stores the new per-record intervals so later reads carry them.
                    ShippingNoteInfoHelper.updateInterval(companyId, param)
                    Log.d(TAG, " companyId = ${companyId} update interval success")
                }
            }.onFailure {
                it.printStackTrace()
                Log.e(TAG, "LocationOpenApiProxy.auth  onFailure  companyId = ${companyId} companyConfig = null")
            }



            //最终一个公司，一组运单，
        }
        // Runs after every company has been handled, even when all of them failed, so the cycle
        // continues.
        startSendTask(applicationContext, time)
    }
}
