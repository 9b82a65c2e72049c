/*
 * Reports a stop to the location SDK for one transport bill, given the bill id in the start
 * intent. The service loads the bill detail and the company's tax source config, then
 * authenticates, builds a shipping note and sends the stop with a fixed reason. Every step that
 * gets null ends the run early. handleShippingInfo fills in coordinates through code2AMapLocation,
 * which checks an in-memory map, then MMKV, then two remote lookups. Those lookups need a token
 * from gaeaToken, which caches it until just before expiry. Each start launches its own coroutine
 * in a scope that onDestroy cancels, and each run ends with stopSelf for its own start id.
 */
package com.zenvetra.khy.module.resource.service

import android.content.Context
import android.content.Intent
import android.os.Build
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.Result
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.driver.locationsdk.service.NotificationService
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.response.CodeLocation
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData
import com.zenvetra.khy.module.resource.response.api.ApiServiceResponse
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StopOrderReportService : NotificationService() {
    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so one failed start run does not
     * cancel the others sharing this scope.
     */
    private val scope by lazy { MainScope() }
    private val repo by lazy { CommonRepository() }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d("StopOrderReportService::onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d("StopOrderReportService::onStartCommand")
        scope.launch {
            // runCatching catches what the steps throw, such as a bad coordinate string, and only
            // prints it; the completion handler still stops the service.
            runCatching {
                val transportBillId = intent?.getStringExtra("transportBillId").orEmpty()
                if (transportBillId.isEmpty()) return@launch
                // request returns null both for a thrown exception and for a response whose
                // isSuccess is false, so either one ends the run here.
                val orderDetail = request { repo.transportBillDetail(transportBillId) }
                if (orderDetail == null) return@launch
                val companyId = orderDetail.companyId
                val taxSourceConfigData = getTaxSourceConfig(companyId)
                if (taxSourceConfigData == null) {
                    return@launch
                }
                val androidAppId = taxSourceConfigData.androidAppId
                val androidAppCode = taxSourceConfigData.androidAppCode
                val exchangeCode = taxSourceConfigData.exchangeCode

                // The SDK auth needs all three values, and a null or empty one ends the run before
                // any SDK call.
                if (androidAppId.isNullOrEmpty() || androidAppCode.isNullOrEmpty() || exchangeCode.isNullOrEmpty()) {
                    LogcatUtils.d("StopOrderReportService", "taxSourceConfigData config is null")
                    return@launch
                }

                val authResult = LocationOpenApiProxy.auth(
                    applicationContext,
                    companyId,
                    androidAppId,
                    androidAppCode,
                    exchangeCode,
                    "release"
                )
                if (authResult !is Result.Success) {
                    LogcatUtils.d(tag, "auth failed ${authResult.code} ${authResult.errorMsg}")
                    return@launch
                }
                val addressInfo = orderDetail.addressInfoDTO
                // Without addressInfo both codes stay null, and handleShippingInfo then skips the
                // coordinate lookup for that end.
                val startCountrySubdivisionCode = addressInfo?.let {
                    AppUtils.fetchCode(
                        it.senderDistrict,
                        it.senderCity,
                        it.senderProvince,
                        ""
                    )
                }
                val endCountrySubdivisionCode = addressInfo?.let {
                    AppUtils.fetchCode(
                        it.receiverDistrict,
                        it.receiverCity,
                        it.receiverProvince,
                        ""
                    )
                }
                val shippingNoteInfo = ShippingNoteInfo().apply {
                    this.shippingNoteNumber = orderDetail.transportBillNumber
                    this.serialNumber = "0000"
                    this.startCountrySubdivisionCode = startCountrySubdivisionCode
                    this.startLocationText = addressInfo?.senderLocation
                    this.endCountrySubdivisionCode = endCountrySubdivisionCode
                    this.endLocationText = addressInfo?.receiverLocation
                }
                val vehicleNumber = orderDetail.carrierInfoDTO.carLicensePlate
                val driverName = orderDetail.carrierInfoDTO.driverName
                // Without a stored driver phone the stop is never sent to the SDK, because the
                // phone is needed afterwards for ShippingNoteInfoHelper.stop.
                val phone = AppUtils.driverPhone ?: return@launch
                // handleShippingInfo changes the given note in place and returns the same array.
                val shippingNoteInfoList =
                    handleShippingInfo(arrayOf(shippingNoteInfo), driverName, vehicleNumber)

                // The stop reason is the fixed text passed here, and no value from the bill feeds
                // into it.
                val stopResult = LocationOpenApiProxy.stop(
                    applicationContext,
                    companyId,
                    vehicleNumber,
                    driverName,
                    "[01]货主临时改变收货位置或取消运单",
                    shippingNoteInfoList
                )

                // Only a successful stop passes the SDK's returned list on to
                // ShippingNoteInfoHelper.stop; a failure is only logged, with its code and
                // companyId.
                if (stopResult is Result.Success) {
                    LogcatUtils.d(tag, "StopOrderReportService::stop::onSuccess")
                    ShippingNoteInfoHelper.stop(
                        phone,
                        driverName,
                        vehicleNumber,
                        stopResult.list
                    )
                } else {
                    val msg =
                        "StopOrderReportService::stopShippingInfo::onFailure，errorCode = ${stopResult.code},errorMsg = ${stopResult.errorMsg},companyId = $companyId"
                    LogcatUtils.d(tag, msg)
                }
            }.onFailure { it.printStackTrace() }
        }.invokeOnCompletion { stopSelf(startId) }
        // This is START_STICKY. If the system restarts the service, the intent can be null, so the
        // empty-id check above ends that run. Each run stops the service once it is the latest.
        return 1
    }

    override fun onDestroy() {
        // Cancelling first stops any run still in progress; its completion handler then still
        // calls stopSelf.
        scope.cancel()
        super.onDestroy()
    }

    suspend fun handleShippingInfo(
        shippingNoteInfoList: Array<ShippingNoteInfo>,
        driverName: String = "",
        vehicleNumber: String = ""
    ): Array<ShippingNoteInfo> {
        // If no token can be had, the notes come back unchanged, so driverName and vehicleNumber
        // are not set either, even though the caller passed them.
        if (gaeaToken() == null || AppUtils.driverPhone == null) return shippingNoteInfoList
        shippingNoteInfoList.forEach {
            it.driverName = driverName
            it.vehicleNumber = vehicleNumber
            val startAMapLocation = it.startCountrySubdivisionCode?.let { c -> code2AMapLocation(c) }
            if (startAMapLocation != null) {
                it.startLatitude = startAMapLocation.amap_district_lat?.toDouble()
                it.startLongitude = startAMapLocation.amap_district_lng?.toDouble()
            }
            val endAMapLocation = it.endCountrySubdivisionCode?.let { c -> code2AMapLocation(c) }
            if (endAMapLocation != null) {
                it.endLatitude = endAMapLocation.amap_district_lat?.toDouble()
                it.endLongitude = endAMapLocation.amap_district_lng?.toDouble()
            }
        }
        return shippingNoteInfoList
    }

    /**
     * Resolves a region code to a lat/lng pair by trying the in-memory map, then MMKV, then
     * getDistrictByCode, then getDistrictByAMapCode. Each remote hit is cached by cacheLocation.
     */
    suspend fun code2AMapLocation(code: String): CodeLocation? {


        // A key that maps to null falls through to the next source instead of returning.
        if (AppUtils.codeLocationMap.containsKey(code)) {
            AppUtils.codeLocationMap[code]?.let {
                return it
            }
        }

        // Persisted cache entries are stored as "lat#lng"
        MMKVUtils.getString("code$code", "").run {
            if (this.isNotEmpty() && this.contains("#")) {
                LogUtils.d("MMKV-> code:$code value:$this")
                // For example, "30.5#114.3" splits into two parts and is returned and added to the
                // memory map. A value with more than one '#' gives more parts and falls through to
                // the network.
                split("#").run {
                    if (size == 2) {
                        return CodeLocation(
                            amap_district_lat = this[0],
                            amap_district_lng = this[1]
                        )
                            .also { AppUtils.codeLocationMap[code] = it }
                    }
                }
            }
        }

        // Both remote lookups need the token, so without one the code stays unresolved.
        val gaeaToken = gaeaToken() ?: return null
        val codeResponse = try {
            // A thrown exception returns null at once, so getDistrictByAMapCode is tried only when
            // this response is unsuccessful or has no data.
            withContext(Dispatchers.IO) { repo.getDistrictByCode(gaeaToken, code) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        cacheLocation(code, codeResponse)?.let {
            return it
        }

        val amapCodeResponse = try {
            withContext(Dispatchers.IO) {
                repo.getDistrictByAMapCode(
                    gaeaToken,
                    code
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return cacheLocation(code, amapCodeResponse)
    }

    /**
     * A successful response is put in the memory map even when lat or lng is null, but it is
     * written to MMKV only when both are present. Such an entry therefore has to be fetched again
     * once the memory map is empty.
     */
    private fun cacheLocation(code: String, data: ApiServiceResponse<CodeLocation>): CodeLocation? {
        val codeLocation = data.data
        if (data.isSuccess && codeLocation != null) {
            AppUtils.codeLocationMap[code] = codeLocation
            val lat = codeLocation.amap_district_lat
            val lng = codeLocation.amap_district_lng
            if (lat != null && lng != null) {
                MMKVUtils.put(
                    "code$code",
                    "$lat#$lng"
                )
            }
            return codeLocation
        }
        return null
    }

    suspend fun gaeaToken(): String? {
        AppUtils.gaeaOauthToken?.apply {
            // The cached token is used only while its expiry is strictly in the future.
            if (expires_timestamp > System.currentTimeMillis()) {
                return access_token
            }
        }

        val token = request { repo.gaeaToken() } ?: return null
        // Only a token with a positive lifetime is cached; otherwise it serves this call alone.
        if (token.expires_in > 0) {
            // For expires_in 7200 the expiry is set to now + 7,199,000 ms, so the cached token is
            // dropped one second before the server's lifetime ends.
            token.expires_timestamp = System.currentTimeMillis() + (token.expires_in - 1) * 1000
            AppUtils.gaeaOauthToken = token
            return token.access_token
        }
        return token.access_token
    }

    suspend fun getTaxSourceConfig(companyId: String): TaxSourceConfigData? {
        return request { repo.getTaxSourceConfig(companyId) }
    }

    /**
     * Runs a repository call on the IO dispatcher and returns its responseData only when isSuccess
     * is true. Any exception is printed and gives null. An AppException also shows a toast with
     * its code, message and log.
     */
    suspend fun <T> request(block: suspend CoroutineScope.() -> BaseResponse<T>): T? = try {
        withContext(Dispatchers.IO) {
            block()
        }.run { if (isSuccess) this.responseData else null }
    } catch (e: Exception) {
        e.printStackTrace()
        if (e is AppException) toasty("${e.errCode} ${e.errorMsg} ${e.errorLog}")
        null
    }

    companion object {
        /**
         * The bill id goes in as the "transportBillId" extra that onStartCommand reads. An empty
         * id makes that run stop without doing anything.
         */
        fun start(context: Context, transportBillId: String) {
            LogUtils.d("StopOrderReportService::start")
            val intent = Intent(context, StopOrderReportService::class.java).apply {
                putExtra("transportBillId", transportBillId)
            }
            // From API 26 on, the foreground start call is used here; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
