/*
 * Runs as a sticky started service that re-registers the driver's open waybills with the
 * location-reporting SDK. On start it checks the platform id and loads up to 50 waybills. It keeps
 * those whose status is not 50 and groups them by company. For each company it fetches tax-source
 * credentials, authenticates through LocationOpenApiProxy and builds a ShippingNoteInfo for each
 * waybill not already stored locally. Every start and end region code is resolved to coordinates
 * before restart is called, and the gaea OAuth token those lookups need is cached in AppUtils. All
 * asynchronous work runs in one MainScope that onDestroy cancels.
 */
package com.zenvetra.khy.module.resource.service

import android.content.Context
import android.content.Intent
import android.os.Build
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.Result
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.driver.locationsdk.service.NotificationService
import com.zenvetra.driver.locationsdk.service.SendTaskService
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.ext.requestData
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.model.ShippingInfoData
import com.zenvetra.khy.module.resource.response.CodeLocation
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData
import com.zenvetra.khy.module.resource.response.waybill.WayBillData
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Deprecated(message = "use RestartReportWorker")
class RestartReportService : NotificationService() {
    /**
     * Log tag passed to LogcatUtils for restart failures and for incomplete tax-source config.
     */
    val tag = "RestartReportService"

    /**
     * MainScope combines a SupervisorJob with Dispatchers.Main, so a failing coroutine for one
     * company does not cancel the others. It is created on first use and cancelled in onDestroy.
     */
    private val scope: CoroutineScope by lazy { MainScope() }
    private val repo by lazy { CommonRepository() }

    /**
     * Resolves a region code to coordinates in three tiers: the in-memory
     * AppUtils.codeLocationMap, then MMKV under "code"+code, then the network. On any network
     * failure or an unknown code it only shows a toast and never invokes callback.
     */
    private fun code2AMapLocation(code: String, callback: (CodeLocation) -> Unit) {
        if (AppUtils.codeLocationMap.contains(code)) {
            AppUtils.codeLocationMap[code]?.let {
                callback.invoke(it)
                return
            }
        }
        // MMKV stores "lat#lng". For example, "30.1#120.2" splits into two parts and becomes a
        // CodeLocation. A value with no '#' or with more than one '#' falls through to the
        // network.
        val district = MMKVUtils.getString("code" + code, "")
        if (district.isNotEmpty() && district.contains("#")) {
            LogUtils.d("MMKV-> code:${code} value:${district}")
            val split = district.split("#")
            if (split.size == 2) {
                val location = CodeLocation(amap_district_lat = split[0], amap_district_lng = split[1])
                // Promotes the MMKV hit into the memory map so later lookups for the same code
                // skip parsing.
                AppUtils.codeLocationMap[code] = location
                callback.invoke(location)
                return
            }
        }
        gaeaToken { token ->
            requestData(
                scope,
                {
                    repo.getDistrictByCode(token, code)
                }, {
                    it?.let {
                        // The memory map caches the result even when a coordinate is null, but
                        // MMKV only receives complete pairs. A code with partial data is therefore
                        // re-fetched after the process restarts.
                        AppUtils.codeLocationMap[code] = it
                        if (it.amap_district_lat != null && it.amap_district_lng != null) {
                            MMKVUtils.put(
                                "code" + code,
                                it.amap_district_lat + "#" + it.amap_district_lng
                            )
                        }
                        callback.invoke(it)
                    } ?: requestData(scope, { repo.getDistrictByAMapCode(token, code) }, {
                        it?.let {
                            AppUtils.codeLocationMap[code] = it
                            if (it.amap_district_lat != null && it.amap_district_lng != null) {
                                MMKVUtils.put(
                                    "code" + code,
                                    it.amap_district_lat + "#" + it.amap_district_lng
                                )
                            }
                            callback.invoke(it)
                        } ?: toasty("wrong code:$code")
                    }, {
                        toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
                    })
                }, {
                    toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
                }
            )
        }
    }

    /**
     * Supplies an access token to callback, reusing AppUtils.gaeaOauthToken until
     * expires_timestamp passes. The lock is held while the cache check runs and the request is
     * issued.
     */
    @Synchronized
    private fun gaeaToken(callback: (String) -> Unit) {
        if (AppUtils.gaeaOauthToken == null || AppUtils.gaeaOauthToken!!.expires_timestamp <= System.currentTimeMillis()) {
            requestData(scope, { repo.gaeaToken() }, {
                // A non-positive expires_in gives no usable lifetime, so that token is passed
                // through without being cached. The next call requests a new one.
                if (it.expires_in <= 0) {
                    callback.invoke(it.access_token)
                } else {
                    // The expiry is shortened by one second. For example, expires_in 7200 yields
                    // now + 7,199,000 ms.
                    it.expires_timestamp =
                        System.currentTimeMillis() + (it.expires_in - 1) * 1000
                    AppUtils.gaeaOauthToken = it
                    callback.invoke(it.access_token)
                }
            }, {
                toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
            })
            return
        }
        AppUtils.gaeaOauthToken?.let { callback.invoke(it.access_token) }
    }

    /**
     * Thin wrapper: onSuccess receives the company's credentials, and onError receives the request
     * failure.
     */
    private fun getTaxSourceConfig(companyId:String,onSuccess:((TaxSourceConfigData)->Unit),onError:((AppException)->Unit)){
        requestData(scope, { repo.getTaxSourceConfig(companyId) },onSuccess, onError)
    }

    /**
     * Entry point of the reporting flow. The page size of 50 means only the first page of waybills
     * is considered on each start.
     */
    private fun initLocationReport(context: Context) {
        requestData(scope, { repo.getWayBillList(1, 50, "", transportCollectionStatus = 2) }, {
            if (it.total > 0) {
                // Only records whose transportBillStatus differs from 50 are re-registered.
                val finishedList = it.records.filter { it.transportBillStatus != 50 }
                if (finishedList.isNotEmpty()) {
                    val companyMap = HashMap<String, ArrayList<WayBillData>>()
                    finishedList.forEach { data ->
                        var dataList: ArrayList<WayBillData>
                        if (companyMap.containsKey(data.companyId)) {
                            dataList = companyMap[data.companyId] ?: arrayListOf()
                        } else {
                            dataList = arrayListOf()
                        }
                        dataList.add(data)
                        companyMap[data.companyId] = dataList
                    }
                    for ((key, value) in companyMap) {
                        getTaxSourceConfig(key, { config ->
                            if (!config.androidAppId.isNullOrEmpty() && !config.androidAppCode.isNullOrEmpty() && !config.exchangeCode.isNullOrEmpty()) {
                                scope.launch {
                                    try {
                                        val authResult = LocationOpenApiProxy.auth(
                                            context,
                                            key,
                                            config.androidAppId,
                                            config.androidAppCode,
                                            config.exchangeCode,
                                            "release"
                                        )
                                        if (authResult is Result.Success) {
                                            // Shipping note numbers already stored for this
                                            // company; matching waybills are left out of the
                                            // restart list.
                                            val localNumbers = ShippingNoteInfoHelper.fetchShippingNoteNumberList(key)
                                            val noErrorNotStartShipping: ArrayList<ShippingNoteInfo> =
                                                arrayListOf<ShippingNoteInfo>()
                                            value.forEach { wayBillData ->
                                                //本地已有的运单跳过
                                                if (localNumbers.isNotEmpty() && localNumbers.contains(wayBillData.transportBillNumber)) {
                                                    return@forEach
                                                }

                                                // Both region codes are null when the waybill has no
                                                // addressInfoDTO.
                                                val startCode = wayBillData.addressInfoDTO?.let {
                                                    AppUtils.fetchCode(
                                                        it.senderDistrict,
                                                        it.senderCity,
                                                        it.senderProvince,
                                                        ""
                                                    )
                                                }
                                                val endCode = wayBillData.addressInfoDTO?.let {
                                                    AppUtils.fetchCode(
                                                        it.receiverDistrict,
                                                        it.receiverCity,
                                                        it.receiverProvince,
                                                        ""
                                                    )
                                                }
                                                val info = ShippingNoteInfo().apply {
                                                    shippingNoteNumber = wayBillData.transportBillNumber
                                                    // Every rebuilt note is given the fixed serial
                                                    // number "0000".
                                                    serialNumber = "0000"
                                                    startCountrySubdivisionCode = startCode
                                                    startLocationText = wayBillData.addressInfoDTO?.senderLocation
                                                    endCountrySubdivisionCode = endCode
                                                    endLocationText =
                                                        wayBillData.addressInfoDTO?.receiverLocation
                                                }
                                                noErrorNotStartShipping.add(info)
                                            }

                                            // Vehicle and driver are taken from the company's
                                            // first waybill and applied to all of its notes in
                                            // handleShippingInfo.
                                            val data = value[0]
                                            val shippingInfo = ShippingInfoData()
                                            shippingInfo.companyId = data.companyId
                                            shippingInfo.vehicleNumber = data.carrierInfoDTO?.carLicensePlate
                                            shippingInfo.driverName =
                                                data.carrierInfoDTO?.driverName
                                            shippingInfo.shippingList = noErrorNotStartShipping

                                            // The phone is read before the asynchronous restart,
                                            // and that captured value decides whether the returned
                                            // list is stored.
                                            val driverPhone = AppUtils.driverPhone
                                            // If every waybill was already local, the array is
                                            // empty. No coordinate lookup runs, and this callback,
                                            // and therefore restart, is never invoked.
                                            handleShippingInfo(
                                                shippingInfo.shippingList.toTypedArray(),
                                                shippingInfo
                                            ) {
                                                LogUtils.d("restart array.size = ${it.size}")
                                                // restart is called on the main dispatcher with a
                                                // fixed reason string and the notes whose
                                                // coordinates are now filled.
                                                scope.launch(Dispatchers.Main) {
                                                    val result =
                                                        LocationOpenApiProxy.restart(
                                                            context,
                                                            key,
                                                            shippingInfo.vehicleNumber,
                                                            shippingInfo.driverName,
                                                            "[02]换手机",
                                                            it
                                                        )
                                                    if (result is Result.Success) {
                                                        // The returned notes are stored under the driver's
                                                        // phone and this company id only when a phone is
                                                        // known. The sending service is started whenever the
                                                        // list is non-empty, whether or not a phone is
                                                        // known.
                                                        result.list?.let { list ->
                                                            driverPhone?.let { phone ->
                                                                ShippingNoteInfoHelper.initAndStart(
                                                                    phone,
                                                                    key,
                                                                    list
                                                                )
                                                            }
                                                            if (list.isNotEmpty()) {
                                                                var maxInterval = 1000L
                                                                list.forEach {
                                                                    if (it.interval > maxInterval) {
                                                                        maxInterval = it.interval
                                                                    }
                                                                    val message =
                                                                        "restart shippingNoteNumber:${it.shippingNoteNumber} serialNumber:${it.serialNumber}"
                                                                    LogUtils.d(
                                                                        "StartShippingInfo",
                                                                        message
                                                                    )
                                                                }
                                                                // Uses the application context so the service start
                                                                // does not depend on this service's lifetime.
                                                                SendTaskService.start(
                                                                    BaseApplication.sApp.applicationContext
                                                                )
                                                            }
                                                        }

                                                        // Leaves the coroutine so the failure toast and log
                                                        // below run only for a non-success result.
                                                        return@launch
                                                    }
                                                    toasty("errorCode = ${result.code},errorMsg = ${result.errorMsg}")
                                                    LogcatUtils.d(
                                                        tag,
                                                        "$tag::restart::onFailure，errorCode = ${result.code},errorMsg = ${result.errorMsg}"
                                                    )
                                                }
                                            }
                                        } else {
                                            LogcatUtils.e("auth failed code = ${authResult.code} errorMsg = ${authResult.errorMsg}")
                                        }
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                LogcatUtils.d(
                                    tag,
                                    "getTaxSourceConfig taxSourceConfigData config is null"
                                )
                            }
                        }, {
                            // Failure to load the tax-source config is logged and shown as a
                            // toast; other companies continue independently.
                            LogUtils.e("mainViewModel error code = ${it.errCode} errorMsg = ${it.errorMsg}")
                            toasty("${it.errorMsg}")
                        })
                    }
                }
            }
        })
    }

    /**
     * Fills driver, vehicle and start/end coordinates on each note, then calls block once with the
     * whole array. Nothing happens while AppUtils.driverPhone is null.
     */
    internal fun handleShippingInfo(
        infos: Array<ShippingNoteInfo>,
        shippingInfo: ShippingInfoData,
        block: (Array<ShippingNoteInfo>) -> Unit
    ) {
        val vehicle = shippingInfo.vehicleNumber ?: ""
        val driver = shippingInfo.driverName ?: ""
        // Obtains a token first, so the many code2AMapLocation calls below can reuse the cached
        // token instead of each requesting one.
        gaeaToken {
            if (AppUtils.driverPhone != null) {
                val size = infos.size
                // Mutable integer holders shared by the lookup lambdas. They count completed start
                // and end lookups.
                val startIndex = Ref.IntRef()
                val endIndex = Ref.IntRef()
                //起点和终点坐标全部取到后才回调
                infos.forEach { info ->
                    info.driverName = driver
                    info.vehicleNumber = vehicle
                    code2AMapLocation(
                        info.startCountrySubdivisionCode
                    ) {
                        // block fires only on the callback that brings both counts to size. With 3
                        // notes, that is the last of the 6 lookups, whichever finishes last. If
                        // any lookup fails, its callback never runs and block is never called.
                        startIndex.element++
                        info.startLatitude = it.amap_district_lat?.toDouble()
                        info.startLongitude = it.amap_district_lng?.toDouble()
                        // This is the same completion check as the end-lookup callback. Whichever
                        // callback finishes last triggers block.
                        if (startIndex.element == size && endIndex.element == size) {
                            block.invoke(infos)
                        }
                    }
                    code2AMapLocation(info.endCountrySubdivisionCode) {
                        endIndex.element++
                        info.endLatitude = it.amap_district_lat?.toDouble()
                        info.endLongitude = it.amap_district_lng?.toDouble()
                        if (startIndex.element == size && endIndex.element == size) {
                            block.invoke(infos)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d("RestartReportService::onCreate")
    }

    override fun onDestroy() {
        LogUtils.d("RestartReportService::onDestroy")
        // Cancelling the scope abandons pending requests and restarts, so callbacks that have not
        // yet run are dropped.
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d("RestartReportService::onStartCommand")
        // The callback's flag decides the path: true starts the report flow, and false stops the
        // service straight away.
        checkPlatformId {
            if (it) {
                initLocationReport(applicationContext)
            } else {
                stopSelf()
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed. Each new start
        // command reruns the whole report flow.
        return START_STICKY
    }

    companion object {
        /**
         * 起点坐标回调：写入起点经纬度并计数，起点与终点全部取到后回调 result
         */
        fun applyStartLocation(
            index: Ref.IntRef, info: ShippingNoteInfo, count: Int, total: Ref.IntRef,
            result: kotlin.jvm.functions.Function1<CodeLocation, Unit>, shippingNotes: Array<ShippingNoteInfo>, location: CodeLocation
        ) {
            // index counts start lookups and total counts end lookups. Both must equal count
            // before result is invoked.
            index.element++
            info.startLatitude = location.amap_district_lat?.toDouble()
            info.startLongitude = location.amap_district_lng?.toDouble()
            if (index.element == count && total.element == count) {
                result.invoke(location)
            }
        }

        /**
         * Starts the service with the call the platform requires for this Android version.
         */
        fun start(context: Context) {
            LogUtils.d("RestartReportService::start")
            val intent = Intent(context, RestartReportService::class.java)

            // From API 26 a service started from the background must use startForegroundService
            // and then enter the foreground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
