/*
 * A foreground service that periodically reads pending shipping-note records from the local store,
 * groups them by company, authenticates each configured company and uploads its records through
 * LocationOpenApiProxy. Scheduling is a chain of coroutines: onCreate launches the first doTask,
 * and doTask either waits again when nothing is pending or calls handleData, which launches the
 * next doTask. Send results write new intervals back through ShippingNoteInfoHelper, and one
 * failure code deletes that company's fetched records. onDestroy cancels the shared scope to end
 * the chain.
 */
package com.zenvetra.driver.locationsdk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.Result
import com.zenvetra.driver.locationsdk.string
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.driver.locationsdk.db.entity.ShippingNoteInfoDTO
import com.zenvetra.driver.locationsdk.sdk.helper.CompanyConfigRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 组装发送的数据
 */
class SendTaskService : NotificationService() {

    // 协程
    val scope by lazy {
        // Built with a SupervisorJob so a failing child coroutine does not cancel the scope, and
        // with the Main dispatcher for every launch.
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * Waits the given number of milliseconds before each fetch, so the interval chosen by the
     * previous round sets the pause.
     */
    private suspend fun doTask(interval: Long) {
        delay(interval)
        val data = ShippingNoteInfoHelper.send()
        if (data.isEmpty()) {
            // With nothing pending, this keeps polling every 60000 ms inside the same coroutine
            // and does not reach handleData.
            doTask(60 * 1000)
        } else {
            // No rescheduling follows here because handleData itself launches the next round.
            handleData(data)
            Log.d(TAG, "handleData data.size = ${data.size}")
        }
    }

    private suspend fun handleData(data: List<ShippingNoteInfoDTO>) {
        // 区分不同的企业, 进行发送操作
        val infoMap = HashMap<String, ArrayList<ShippingNoteInfo>>()
        // Starts at 0, so if every fetched and returned interval is 0, the next round runs with no
        // delay.
        var maxInterval = 0L
        for (info in data) {
            if (info != null) {
                val companyId = info.companyId
                val interval = info.interval

                // Groups by companyId, e.g. records A(c1), B(c2), C(c1) give c1 → [A, C] and c2 →
                // [B].
                val list: ArrayList<ShippingNoteInfo> = infoMap[companyId] ?: ArrayList()
                list.add(info.toShippingNoteInfo())
                infoMap[companyId] = list

                if (interval > maxInterval) {
                    maxInterval = interval
                }
            }
        }

        for ((companyId, list) in infoMap) {
            if (list.isEmpty()) continue

            // The first record's driver and plate are sent for the whole company batch.
            val driverName = list[0].driverName
            val plateNumber = list[0].vehicleNumber

            // 未配置的企业直接跳过
            if (!CompanyConfigRegistry.configs.containsKey(companyId)) continue
            val config = CompanyConfigRegistry.configs[companyId]
            // This check catches a key that is mapped to a null value.
            if (config == null) {
                Log.e(TAG, "LocationOpenApiProxy.auth  onFailure  companyId = $companyId companyConfig = null")
                continue
            }
            // 权限申请
            try {
                val authResult = LocationOpenApiProxy.auth(applicationContext, companyId, config.appId, config.appSecurity, config.enterpriseSenderCode, config.environment)
                if (authResult !is Result.Success) {
                    Log.e(TAG, "LocationOpenApiProxy.auth  onFailure  companyId = $companyId")
                    continue
                }
                // 测试打印一下列表
                val authList = authResult.list
                if (authList != null) {
                    Log.d(TAG, "LocationOpenApiProxy companyId = $companyId auth onSuccess list.size = ${authList.size}")
                    for (item in authList) {
                        Log.d(TAG, "auth ${item.string()}")
                    }
                }

                // 发送位置信息
                val result = LocationOpenApiProxy.send(applicationContext, companyId, plateNumber, driverName, "", list.toTypedArray())
                if (result !is Result.Success) {
                    // On code 888884 the records in data that belong to this company are deleted.
                    if ("888884" == result.code) {
                        // 删除无效数据
                        if (ShippingNoteInfoHelper.delete(data.filter { it.companyId == companyId })) {
                            Log.d(TAG, " companyId = $companyId 删除无效订单成功")
                        } else {
                            Log.d(TAG, " companyId = $companyId 删除无效订单失败")
                        }
                    }
                    Log.e(TAG, "LocationOpenApiProxy  companyId = $companyId send onFailure code = ${result.code} errorMsg = ${result.errorMsg} list.size = ${list.size}")
                    for (item in list) {
                        Log.e(TAG, " companyId = $companyId send ${item.string()}")
                    }
                    continue
                }

                // 测试打印一下列表
                val newList = result.list
                if (newList == null) {
                    Log.d(TAG, "LocationOpenApiProxy companyId = $companyId send onSuccess list = null")
                    continue
                }

                Log.d(TAG, "LocationOpenApiProxy companyId = $companyId send onSuccess list.size = ${newList.size}")

                val newMap = HashMap<String, Long>()
                // 更新列表
                for (item in newList) {
                    // The key joins the three fields with no separator, e.g. "Li" + "A123" + "SN1"
                    // gives "LiA123SN1".
                    newMap["${item.driverName}${item.vehicleNumber}${item.shippingNoteNumber}"] = item.interval

                    // Intervals returned by the send also raise the delay before the next round.
                    if (maxInterval < item.interval) {
                        maxInterval = item.interval
                    }

                    Log.d(TAG, "send ${item.string()}")
                }
                // 更新 shippingNote 对应的 interval
                ShippingNoteInfoHelper.updateInterval(companyId, newMap)

                Log.d(TAG, " companyId = $companyId update interval success")

            } catch (t: Throwable) {
                t.printStackTrace()
                Log.e(TAG, "LocationOpenApiProxy.auth  onFailure  companyId = $companyId companyConfig = $config error = ${t.message}")
            }
        }

        // Runs after every company is handled, whether or not any send succeeded, which keeps the
        // chain going.
        setInterval(maxInterval)
    }

    private fun setInterval(interval: Long) {
        scope.launch {
            doTask(interval)
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d(TAG, "SendTaskService::onCreate")

        startForeground()

        // Integer arithmetic: 3600 / 180 = 20, times 1000 gives a first delay of 20000 ms.
        setInterval(3600 / 180 * 1000)
    }

    override fun onDestroy() {
        LogUtils.d(TAG, "SendTaskService::onDestroy")

        try {
            // Cancelling the scope stops any pending delay, so no further rounds are launched.
            scope.cancel()
        } catch (t: Exception) {
            t.printStackTrace()
        }

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d(TAG, "SendTaskService::onStartCommand")
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts a new chain.
        return Service.START_STICKY
    }

    companion object {

        const val TAG = "SendTaskService"

        fun start(context: Context) {
            LogUtils.d(TAG, "SendTaskService::start")
            val intent = Intent(context, SendTaskService::class.java)
            // From API 26, startForegroundService is used instead, and onCreate calls
            // startForeground.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
