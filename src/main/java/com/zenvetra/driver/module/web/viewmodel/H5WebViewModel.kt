/*
 * Resolves subdivision codes to coordinates and turns web-page and QR requests into web URLs for
 * the app's H5 screens. Coordinate lookups go through three layers in turn: an in-memory map in
 * AppUtils, an MMKV entry holding "lat#lng", and finally a remote lookup authorised by a cached
 * OAuth token. handleShippingInfo uses those lookups to fill start and end coordinates on every
 * shipping note, and hands the data on only after all lookups for all notes have returned. The
 * remaining methods pass a token and current location to a service page, switch platform or
 * tenant, and upload files, each through the base class's request wrapper.
 */
package com.zenvetra.driver.module.web.viewmodel

import android.net.Uri
import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.web.data.repository.WebRepository
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.http.UploadListener
import com.zenvetra.khy.module.resource.model.ShippingInfoData
import com.zenvetra.khy.module.resource.response.CodeLocation
import com.zenvetra.khy.module.resource.response.UploadFileData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

class H5WebViewModel : CommonViewModel() {

    /**
     * Created lazily on first use; every remote call in this class goes through it inside request.
     */
    override val repo: WebRepository by lazy { WebRepository() }

    /**
     * Calls function at most once, with either a cached or a fetched location; if every layer
     * misses, function is not called at all.
     */
    private fun code2AMapLocation(code: String, function: (CodeLocation) -> Unit) {
        if (AppUtils.codeLocationMap.contains(code)) {
            AppUtils.codeLocationMap[code]?.let {
                function(it)
                return
            }
        }
        // Locations are cached locally as "lat#lng"
        val lat_lng = MMKVUtils.getString("code$code", "")
        // A stored value of "39.9#116.4" splits into exactly two parts and is used. A value such
        // as "1#2#3" splits into three parts and falls through to the network.
        if (lat_lng.isNotEmpty() && lat_lng.contains("#")) {
            val arr = lat_lng.split("#")
            if (arr.size == 2) {
                val codeLocation = CodeLocation(amap_district_lat = arr[0], amap_district_lng = arr[1])
                AppUtils.codeLocationMap[code] = codeLocation
                function(codeLocation)
                return
            }
        }
        // The code-based lookup is tried first; the AMap-code lookup below runs only when that one
        // returns null.
        gaeaToken({ token ->
            request(
                { repo.getDistrictByCode(token, code) },
                { codeLocation ->
                    if (codeLocation != null) {
                        // The memory map keeps the result even when a coordinate is null, but MMKV
                        // stores it only when both are present, so after a restart such a code is
                        // fetched again.
                        AppUtils.codeLocationMap[code] = codeLocation
                        if (codeLocation.amap_district_lat != null && codeLocation.amap_district_lng != null) {
                            MMKVUtils.put(
                                "code$code",
                                "${codeLocation.amap_district_lat}#${codeLocation.amap_district_lng}"
                            )
                        }
                        function(codeLocation)
                    } else {
                        // Fall back to looking the code up as an AMap code
                        request(
                            { repo.getDistrictByAMapCode(token, code) }, {
                                if (it != null) {
                                    AppUtils.codeLocationMap[code] = it
                                    if (it.amap_district_lat != null && it.amap_district_lng != null) {
                                        MMKVUtils.put(
                                            "code${code}",
                                            "${it.amap_district_lat}#${it.amap_district_lng}"
                                        )
                                    }
                                    function(it)
                                } else {
                                    // When both lookups return null, the user sees a toast and
                                    // function is never called.
                                    toasty("wrong code:$code")
                                }
                            }, {
                                toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
                            }, loadingIsShown = true
                        )
                    }
                },
                {
                    toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
                }, loadingIsShown = true)
        })
    }

    /**
     * The lock covers only the expiry check and the launch of the request; the token response
     * arrives later, outside it.
     */
    @Synchronized
    private fun gaeaToken(
        function: (String) -> Unit,
        function1: (e: AppException) -> Unit = {
            toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
        },
    ) {
        // Elvis binds tighter than '>', so a missing timestamp counts as 0 and the token is
        // treated as expired.
        if (AppUtils.gaeaOauthToken != null && AppUtils.gaeaOauthToken?.expires_timestamp ?: 0L > System.currentTimeMillis()) {
            AppUtils.gaeaOauthToken?.apply {
                function(this.access_token)
            }
            return
        }
        request(
            { repo.gaeaToken() },
            {
                // A token with no positive lifetime is never cached; it serves this call alone.
                if (it.expires_in <= 0) {
                    function(it.access_token)
                } else {
                    // The cached lifetime is one second shorter than the server's. For example,
                    // expires_in = 7200 gives now + 7,199,000 ms.
                    it.expires_timestamp = System.currentTimeMillis() + (it.expires_in-1)*1000
                    AppUtils.gaeaOauthToken = it
                    function(it.access_token)
                }
            },
            {
                function1.invoke(it)
            }, loadingIsShown = true
        )
    }

    /**
     * Fetches a token string from a separate repository call each time; unlike gaeaToken, nothing
     * is cached.
     */
    private fun getGaeaToken(
        function: (String) -> Unit,
        function1: (AppException) -> Unit = {
            toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
        },
    ) {
        request(
            { repo.getGaeaToken() },
            {
                function(it)
            },
            {
                function1(it)
            }, loadingIsShown = true
        )
    }

    private fun handlePlatformId(platformId: Long?, tenantId: Long?, function: () -> Unit) {
        val currentPlatformData = AppUtils.getCurrentPlatformData()
        // The platform counts as changed when the current value is missing or 0, the argument is
        // null, or the two differ. The tenant check uses the same rule.
        val isPlatformNew = currentPlatformData?.platformId ?: 0L == 0L || platformId == null || currentPlatformData?.platformId != platformId
        val isTenantNew = currentPlatformData?.tenantId ?: 0L == 0L || tenantId == null || currentPlatformData?.tenantId != tenantId
        if (isPlatformNew || isTenantNew) {
            request({
                repo.platformChange(
                    platformId, tenantId, AppUtils.getUserIdentity()
                )
            }, {
                // The new platform data is stored before the waybill event is posted and the
                // report task restarts, so listeners can read the new values.
                AppUtils.setCurrentPlatformData(it)
                LiveEventManager.post(LiveEventManager.WAYBILL)
                TaskHelper.restartReportTask(BaseApplication.sApp)
                function()
            }, {
                // On failure only a toast is shown, and the continuation is not run.
                it.message?.let { it1 -> toasty(it1) }
            }, loadingIsShown = true, loadingFullText = "数据加载中，请耐心等待")
        } else {
            function()
        }
    }

    /**
     * Takes a scanned URI and produces a web URL through callback. It needs non-blank tp, td and
     * id parameters, otherwise a toast asks the user to rescan.
     */
    fun handleSchema(uri: String, callback: (String) -> Unit) {
        try {
            val data: Uri = Uri.parse(uri)
            val tp = data.getQueryParameter("tp")
            val td = data.getQueryParameter("td")
            val id = data.getQueryParameter("id")
            if (tp != null && !tp.isBlank() && td != null && !td.isBlank() && id != null && !id.isBlank()) {
                val no = data.getQueryParameter("no")
                // When tp is "3" and a "no" parameter is present, no request is made; the original
                // query string is appended unchanged to the commodity-supply page.
                if ("3" == tp && no != null) {
                    val path = WebManager.commoditySupplyDetailUrl
                    callback("${HttpUrl.webUrl}$path?${data.query}")
                } else {
                    // When no user is logged in, this branch does nothing, and callback is not
                    // called.
                    if (AppUtils.isLogin()) {
                        request({
                            repo.getQRCodeDetail(id, td, tp)
                        }, {
                            val path = WebManager.getPathByTp(tp)
                            if (path.isNotBlank()) {
                                // A missing x parameter becomes "0" and is sent as fpl. Only
                                // tenantName is URL-encoded here; the other values are inserted as
                                // they are.
                                val x = data.getQueryParameter("x") ?: "0"
                                callback(
                                    HttpUrl.webUrl + path
                                            + "?platformid=${it.platformId}&platformId=${it.platformId}"
                                            + "&tenantId=${it.tenantId}&tenantName=${Uri.encode(it.tenantName)}&number=${it.number}&id=${it.id}&projectId=${it.projectId}&fpl=${x}"
                                )
                            } else {
                                toasty("此版本不支持，请升级版本后重试")
                            }
                        }, {
                            it.printStackTrace()
                            it.message?.let { it1 -> toasty(it1) }
                        }, loadingIsShown = true)
                    }
                }
            } else {
                toasty("二维码信息不完整，请重新扫描")
            }
        } catch (e: Exception) {
            // Parse and query errors are only printed, and callback is not called.
            e.printStackTrace()
        }
    }

    /**
     * Fills every note's driver name and vehicle number from the parent data, then resolves both
     * codes per note asynchronously. Each note contributes two callbacks, so with 3 notes block
     * runs once, when the counters reach 3 and 3.
     */
    fun handleShippingInfo(shippingInfoData: ShippingInfoData, block: (ShippingInfoData) -> Unit) {
        val vn = shippingInfoData.vehicleNumber ?: ""
        val dn = shippingInfoData.driverName ?: ""
        val shippingList = shippingInfoData.shippingList
        val ndp = AppUtils.getDriverPhone()
        LogUtils.d("handleShippingInfo driverPhone=$ndp")
        // This lock is created once per call, so the two counters below are updated and compared
        // under one monitor shared by all of this call's callbacks.
        val lock = Any()
        // When no driver phone is stored, nothing is resolved and block is never called. An empty
        // shippingList also never reaches the totals check.
        if (ndp != null) {
            val total = shippingList.size
            var startCount = 0
            var endCount = 0
            shippingList.forEach { item ->
                item.driverName = dn
                item.vehicleNumber = vn
                LogUtils.d("item.shippingNoteNumber = ${item.shippingNoteNumber} item.startCountrySubdivisionCode = ${item.startCountrySubdivisionCode} item.endCountrySubdivisionCode = ${item.endCountrySubdivisionCode}")

                // The start and end lookups are launched in the same order for each note; their
                // callbacks may arrive in any order, and the final check works for any order.
                code2AMapLocation(item.startCountrySubdivisionCode) { codeLocation ->
                    synchronized(lock) {
                        item.startLatitude = codeLocation.amap_district_lat?.toDouble()
                        item.startLongitude = codeLocation.amap_district_lng?.toDouble()
                        LogUtils.d("code2AMapLocation::start lat:${codeLocation.amap_district_lat} lng:${codeLocation.amap_district_lng}")
                        startCount++
                        // Deliver once every start and end location has resolved
                        if (startCount == total && endCount == total) {
                            block(shippingInfoData)
                        }

                    }
                }

                code2AMapLocation(item.endCountrySubdivisionCode) { codeLocation ->
                    synchronized(lock) {
                        item.endLatitude = codeLocation.amap_district_lat?.toDouble()
                        item.endLongitude = codeLocation.amap_district_lng?.toDouble()
                        LogUtils.d("code2AMapLocation::end lat:${codeLocation.amap_district_lat} lng:${codeLocation.amap_district_lng}")
                        endCount++
                        if (startCount == total && endCount == total) {
                            block(shippingInfoData)
                        }

                    }
                }
            }
        }
    }

    /**
     * These view-model fields are the counters that applyStartCoordinates increments. The locals
     * of the same name in handleShippingInfo shadow them there.
     */
    @Volatile
    var startCount = 0

    @Volatile
    var endCount = 0

    fun jumpService(callback: (Boolean, String) -> Unit) {
        getGaeaToken({
            // Reuse the last known location if it is recent enough
            LocationHelper.INSTANCE.getLastKnownLocation()?.apply {
                // A last-known fix is reused only when it had no error and is under 120 s old. A
                // fix taken 90 s ago qualifies; one taken 150 s ago starts a fresh one-shot fix.
                if (this.errorCode == 0 && this.time + 120 * 1000 > System.currentTimeMillis()) {
                    jumpServicePage(it, this.longitude.toString(), this.latitude.toString())
                    callback(true, "")
                    // This returns from the token lambda only, so the one-shot location below is
                    // skipped.
                    return@getGaeaToken
                }
            }
            LocationHelper.INSTANCE.startOnceLocation(object : LocationCallback {
                override fun onSuccess(result: AMapLocation) {
                    // A callback that reports a non-zero error code still opens the page, with
                    // empty lng and lat.
                    val longitude = if (result.errorCode == 0) {
                        result.longitude.toString()
                    } else {
                        ""
                    }
                    val latitude = if (result.errorCode == 0) {
                        result.latitude.toString()
                    } else {
                        ""
                    }
                    jumpServicePage(it, longitude, latitude)
                    callback(true, "")
                }

                override fun onFail(code: Int, errorInfo: String, errorDetail: String) {
                    // Even when the fix fails, the page opens with empty coordinates and callback
                    // still reports true. Only a token failure reports false.
                    jumpServicePage(it)
                    callback(true, "")
                }
            })
        }, {
            callback(false, "${it.errCode} ${it.errorMsg}")
        })
    }

    /**
     * The token travels as the s parameter of a hash-route URL, and the page is opened with
     * show_title set to true.
     */
    internal fun jumpServicePage(token: String, lng: String = "", lat: String = "") {
        val url =
            "${KhyAppProvider.appBuildConfigData.webViewUrl}#/increase-service?s=${token}&driverIdCard=${AppUtils.getIdCard()}&lng=$lng&lat=$lat"
        val bundle = Bundle()
        bundle.putBoolean("show_title", true)
        WebManager.jumpWebPage(url, bundle)
    }

    fun uploadFile(
        path: String,
        uploadListener: UploadListener,
        onSuccess: (data: UploadFileData) -> Unit,
        onError: (e: AppException) -> Unit
    ) {
        // No loading dialog is shown here; the listener is handed straight to the repository
        // upload call.
        request(
            { repo.uploadFile(path, uploadListener) },
            {
                onSuccess(it)
            },
            {
                onError(it)
            },
            loadingIsShown = false
        )
    }

    companion object {
        /**
         * The start-location step of handleShippingInfo as a static call (LocationResultCallback):
         * stores the start coordinates on [item], counts it, and calls [block] once every start and
         * end lookup of the [total] items has returned. Returns Unit, typed Any so that Java's
         * Function1.invoke can return it.
         */
        @JvmStatic
        fun applyStartCoordinates(
            lock: Any,
            item: ShippingNoteInfo,
            viewModel: H5WebViewModel,
            total: Int,
            block: (ShippingInfoData) -> Unit,
            shippingInfoData: ShippingInfoData,
            codeLocation: CodeLocation
        ): Any = synchronized(lock) {
            item.startLatitude = codeLocation.amap_district_lat?.toDouble()
            item.startLongitude = codeLocation.amap_district_lng?.toDouble()
            // The counters live on the view model and are not reset here, so they keep counting
            // across calls. Their increments are serialised only by the lock the caller passes in.
            viewModel.startCount++
            if (viewModel.startCount == total && viewModel.endCount == total) {
                block(shippingInfoData)
            }
            Unit
        }
    }
}
