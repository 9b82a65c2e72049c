/*
 * Routes the text of a scanned QR code to the right in-app destination: a scan-for-result
 * broadcast, a web page, a shipping-bill detail or a supply search. onResultSuccess is the entry
 * point and splits the work by login state. On the user path, preHandleUri first normalizes the
 * link, sometimes querying the server for QR details; userScanResult then completes hosts, checks
 * certification and blacklists, and switches platform or tenant through handlePlatformId. Most
 * outcomes arrive in request callbacks, and the resultUrl property carries the current link
 * between these steps and into the later location-based detail lookup. The host page observes the
 * LiveData fields, and the restart/onError lambdas get true when scanning should restart after a
 * failure.
 */
package com.zenvetra.khy.module.resource.viewmodel

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.data.repository.UrlResolverRepository
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.response.center.QRCodeDetailVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper
import com.zenvetra.khy.module.resource.utils.WebManager
import java.util.LinkedHashMap

/**
 * url路由解析
 */
open class UrlResolverViewModel : CommonViewModel() {

    /**
     * Created on first use and shared by every request made from this view model.
     */
    override val repo: UrlResolverRepository by lazy {
        UrlResolverRepository()
    }

    //从二维码拿到的url，可能添加上的h5地址，的url
    var resultUrl: String = ""

    //标记是否扫描回调
    var scanQRCodeResult: Boolean = false

    /**
     * Receives a fresh timestamp from checkCommoditySupplyDetail, so repeated scans of the same
     * goods link still post a new value for observers.
     */
    val getLocation = MutableLiveData<Long>()

    /**
     * Holds the popup text plus a key: "driver_auth_result" when the user's authStatus is 2 or 3,
     * "driver_auth" for any other status.
     */
    val popupContent = MutableLiveData<BasePopupData>()

    /**
     * Becomes true when a logged-out user scans a link that is not on the visitor whitelist.
     */
    val visitorLoginFlag = MutableLiveData(false)

    /**
     * Built on the first startOnceLocation call and reused by later ones.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * 统一二维码识别
     * @param result 扫描结果
     * @param finishPage 扫描完成后是否退出页面
     */
    fun onResultSuccess(
        result: String,
        finishPage: Boolean,
        forCreateRestart: Boolean,
        tag: String = "UrlResolver",
        restartCallback: (Boolean) -> Unit
    ) {
        // Stored before branching so later steps read the same link; the user path overwrites it
        // once the link is normalized.
        resultUrl = result
        LogcatUtils.d("$tag scan_result", "result=$result")

        if (AppUtils.isLogin()) {
            // In scan-for-result mode the link is not opened; its JS bridge data is serialized to
            // JSON and posted to SCAN_FOR_RESULT subscribers.
            if (scanQRCodeResult) {
                val data = WebManager.getJSBridgeDataByUrl(result)
                LiveEventManager.post(LiveEventManager.SCAN_FOR_RESULT, String::class.java, GsonUtils.gsonString(data))
                if (finishPage) finish()
            } else {
                //切换平台、租户 分享链接
                userScanResult(result, finishPage, forCreateRestart, restartCallback)
            }
        } else {
            //游客扫码处理
            visitorScanResult(result, finishPage)
        }
    }

    /**
     * 用户扫码处理
     *
     * @param scanResult 扫码结果
     * @param finishPage 扫码后是否退出页面
     */
    private fun userScanResult(
        scanResult: String,
        finishPage: Boolean,
        forCreateRestart: Boolean,
        createRestart: (Boolean) -> Unit
    ) {
        // Blank text cannot be parsed, so the caller is told with true to restart scanning.
        if (scanResult.isBlank()) {
            toasty(R.string.please_try_again_for_can_not_identify)
            createRestart.invoke(true)
            return
        }
        // preHandleUri passes the normalized link to the first lambda and reports every failure
        // through the second lambda with true.
        preHandleUri(
            scanResult,
            finishPage,
            { result ->
                resultUrl = result
                val webManager = WebManager
                var needAddHost: String? = null
                // A link not on a recognized host that contains the webSourceWay tag gets the base
                // web URL plus webSourceWay as its new prefix; otherwise this stays null.
                val needAddHost1 = if (!webManager.checkHost(resultUrl)
                    && resultUrl.contains(webManager.webSourceWayTag)
                ) {
                    HttpUrl.webUrl + webManager.webSourceWay
                } else {
                    needAddHost
                }

                //还需要处理一个点，需要提前拼接一下uri：
                //取原始二维码上面的query，拼接到补全后的h5地址上

                // 处理源链接
                val needAddHost2 = if (!webManager.checkHost(resultUrl)
                    && resultUrl.contains(webManager.commoditySupplyDetailUrlTag)
                ) {
                    // The goods-detail tag is checked second, so a link carrying both tags gets
                    // the detail prefix.
                    HttpUrl.webUrl + webManager.commoditySupplyDetailUrl
                } else {
                    needAddHost1
                }


                // 未解码，解码后方便拿到参数，但是跳转的时候还是用未解码的链接
                val originUri = Uri.parse(resultUrl.replace("#/", ""))
                // Only the original query survives: a detail-tagged link "h/#/a?id=5" becomes
                // webUrl + commoditySupplyDetailUrl + "?id=5". With no prefix or no query the link
                // is kept. The "#/" was stripped before parsing so the query after a hash route is
                // readable.
                resultUrl = if (needAddHost2 != null) {
                    val query = originUri.query
                    if (query != null) {
                        "$needAddHost2?$query"
                    } else {
                        resultUrl
                    }
                } else {
                    resultUrl
                }

                // Invite-driver result links open after their JS bridge check; fleet result links
                // additionally require a driver id above 0.
                if (resultUrl.contains(
                        webManager.getRealUrl("driver_result").replace("#/", "")
                    )
                ) {
                    //////邀请司机 页面
                    handleInviteResult(resultUrl, finishPage)
                } else if (resultUrl.contains(
                        webManager.getRealUrl("fleet_result").replace("#/", "")
                    )
                ) {////需要进行认证才能操作的逻辑
                    if (AppUtils.getDriverId() <= 0) {
                        toasty(getString(R.string.please_perform_driver_certification_first))
                        if (finishPage) finish()
                    } else {
                        handleInviteResult(resultUrl, finishPage)
                    }
                } else {
                    //计算平台是否需要切换
                    val platformId = originUri.getQueryParameter("platformId")
                    // The tenant comes from "tenantId" or, failing that, the short "td" key.
                    val tenantId = (originUri.getQueryParameter("tenantId")
                        ?: originUri.getQueryParameter("td"))

                    // Absent ids become 0, and with both 0 handlePlatformId runs onReady without
                    // switching. When this callback runs synchronously inside preHandleUri's try
                    // block, a NumberFormatException from toLong ends in that block's
                    // parameter-error toast.
                    handlePlatformId(
                        platformId?.toLong() ?: 0L,
                        tenantId?.toLong() ?: 0L,
                        onReady = {
                            //再次处理跳转链接合法性
                            val enable = if (webManager.urlInBlackList(resultUrl)) {
                                if (AppUtils.getDriverId() <= 0) {
                                    // No stored user data: stop without any popup or callback.
                                    val data = AppUtils.getUserData() ?: return@handlePlatformId
                                    if (data.authStatus == 2 || data.authStatus == 3) {
                                        popupContent.value = BasePopupData(
                                            getString(R.string.driver_certification_fail_accept_order),
                                            "driver_auth_result"
                                        )
                                        return@handlePlatformId
                                    } else {
                                        //未认证
                                        popupContent.value = BasePopupData(
                                            getString(R.string.driver_certification_fail_accept_order),
                                            "driver_auth"
                                        )
                                        return@handlePlatformId
                                    }
                                } else {
                                    // For a driver, blacklisted goods-detail links go through
                                    // checkCommoditySupplyDetail. Other blacklisted links get
                                    // enable = false, which still lets source_way links reach the
                                    // search below.
                                    if (resultUrl.contains(
                                            webManager.commoditySupplyDetailUrl.replace(
                                                "#/",
                                                ""
                                            )
                                        )
                                    ) {
                                        checkCommoditySupplyDetail(resultUrl, finishPage)
                                        return@handlePlatformId
                                    }
                                    false
                                }
                            } else {
                                true
                            }

                            if (forCreateRestart &&
                                (resultUrl.contains(
                                    webManager.getRealUrl("driver_result")
                                        .replace("#/", "")
                                )
                                        || resultUrl.contains(
                                    webManager.getRealUrl("fleet_result")
                                        .replace("#/", "")
                                ))
                            ) {
                                // Driver and fleet result links are refused when the scan came
                                // from a create/restart flow.
                                toasty("暂不支持")
                                return@handlePlatformId
                            }

                            if (resultUrl.contains(
                                    webManager.getRealUrl("source_way").replace("#/", "")
                                )
                            ) {
                                // Supply-search links are opened regardless of enable.
                                jumpSearchCommoditySupply(resultUrl, finishPage)
                            } else {
                                if (enable) {
                                    jumpNext(resultUrl, finishPage)
                                }
                            }
                        },
                        onFinished = { createRestart.invoke(it) }
                    )
                }

            },
            { createRestart.invoke(it) }
        )
    }

    private fun visitorScanResult(
        scanResult: String,
        finishPage: Boolean,
    ) {
        val webManager = WebManager
        // Visitors may only open whitelisted links. Unlike the user path, "#/" is not stripped
        // before parsing here.
        if (webManager.urlInVisitorWhiteList(scanResult)) {
            // 未解码，解码后方便拿到参数，但是跳转的时候还是用未解码的链接
            val originUri = Uri.parse(scanResult)

            if (originUri != null) {
                // Opaque URIs such as "tel:123" have no query to read.
                if (originUri.isOpaque) {
                    toasty("暂不支持此二维码内容")
                    return
                }

                try {
                    val tp = originUri.getQueryParameter("tp")
                    val td = originUri.getQueryParameter("td")
                    val id = originUri.getQueryParameter("id")
                    // A visitor link must carry tp, td and id, and only tp "3" with a "no"
                    // parameter leads to a page.
                    if (tp.isNullOrBlank() || td.isNullOrBlank() || id.isNullOrBlank()) {
                        toasty("此版本不支持，请升级版本后重试")
                        return
                    } else {
                        val no = originUri.getQueryParameter("no")
                        // For example, "h?tp=3&td=1&id=2&no=9" opens webUrl +
                        // commoditySupplyDetailUrl + "?tp=3&td=1&id=2&no=9".
                        val path = if ("3" == tp && no != null) {
                            HttpUrl.webUrl + webManager.commoditySupplyDetailUrl + "?" + originUri.query
                        } else {
                            null
                        }
                        if (path.isNullOrBlank()) {
                            toasty("此版本不支持，请升级版本后重试")
                            return
                        } else {
                            // The raw scan text is kept on the application object before the jump.
                            BaseApplication.sApp.qrScanResultStr = scanResult
                            webManager.jumpWebPage(path)
                            if (finishPage) {
                                finish()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    toasty("二维码参数异常，请联系客服")
                }
            }
        } else {
            visitorLoginFlag.value = true
        }
    }

    /**
     * 处理二维码链接
     */
    private fun preHandleUri(
        scanResult: String,
        finishPage: Boolean,
        success: (String) -> Unit,
        onError: (Boolean) -> Unit,
    ) {
        // 未解码，解码后方便拿到参数，但是跳转的时候还是用未解码的链接
        val originUri = Uri.parse(scanResult.replace("#/", ""))

        if (originUri != null) {
            // Opaque URIs are rejected and reported with onError(true).
            if (originUri.isOpaque) {
                toasty("暂不支持此二维码内容")
                onError.invoke(true)
                return
            }

            try {
                val tp = originUri.getQueryParameter("tp")
                val td = originUri.getQueryParameter("td")
                val id = originUri.getQueryParameter("id")
                val x = originUri.getQueryParameter("x")
                // Links lacking any of tp, td or id are treated as ordinary links. A redirect
                // parameter wins; otherwise the raw text, still containing "#/", is passed on.
                if (tp.isNullOrBlank() || td.isNullOrBlank() || id.isNullOrBlank()) {
                    if (scanResult.contains("redirect=")) {
                        try {
                            // The !! throws when "redirect=" appears in the text but no redirect
                            // query parameter is found; the catch below reports it.
                            val redirect = originUri.getQueryParameter("redirect")!!
                            success.invoke(redirect)
                        } catch (e: Exception) {
                            println(scanResult)
                            e.printStackTrace()
                            toasty("二维码参数异常，请联系客服")
                            onError.invoke(true)
                            return
                        }
                    } else {
                        success.invoke(scanResult)
                    }
                } else {
                    val no = originUri.getQueryParameter("no")
                    // tp "3" with a "no" parameter maps straight to the goods-detail page with the
                    // original query, without a server call.
                    if ("3" == tp && no != null) {
                        val path = HttpUrl.webUrl + WebManager.commoditySupplyDetailUrl
                        success.invoke(path + "?" + originUri.query)
                    } else {
                        // Any other tp needs the server's QR details, which are requested only
                        // when logged in.
                        if (AppUtils.isLogin()) {//只有登陆以后才走
                            //1. tp为1且x为1：查询二维码详情后校验货源
                            if ("1" == tp && x == "1") {
                                // tp "1" with x "1": the QR detail's platform, tenant and number
                                // go to the transfer check instead of building a page link.
                                request({
                                    repo.getQRCodeDetail(id, td, tp)
                                }, { resp: QRCodeDetailVO ->
                                    //切换到对应租户，进入对应货源详情
                                    checkEnabledTransferShippingBill(
                                        finishPage,
                                        resp.platformId.toLong(),
                                        resp.tenantId.toLong(),
                                        resp.number,
                                        onError
                                    )
                                }, { e ->
                                    e.printStackTrace()
                                    e.message?.run { toasty(this) }
                                    onError.invoke(true)
                                }, isLoading = true)
                            } else {//2. 其他情况先切换租户再查询详情
                                // Passing a null platformId means handlePlatformId always requests
                                // a platform change, because its 0/0 shortcut needs non-null ids.
                                // This switches to tenant td before the detail is fetched; a
                                // non-numeric td throws and is caught below.
                                handlePlatformId(
                                    null,
                                    td.toLong(),
                                    onReady = {
                                        request({
                                            repo.getQRCodeDetail(id, td, tp)
                                        }, { resp: QRCodeDetailVO ->
                                            //切换到对应租户，然后跳转道详情要有的信息,传的参数中必带platformId和tenantId
                                            val path = WebManager.getPathByTp(tp)
                                            // A blank path means WebManager has no page for this
                                            // tp.
                                            if (path.isNotBlank()) {
                                                // fpl mirrors the x parameter, defaulting to "0".
                                                // The built link repeats the platform id in both key
                                                // casings and URL-encodes the tenant name.
                                                val fpl = originUri.getQueryParameter("x") ?: "0"
                                                success.invoke(
                                                    HttpUrl.webUrl + path + "?" +
                                                            "platformid=" + resp.platformId +
                                                            "&platformId=" + resp.platformId +
                                                            "&tenantId=" + resp.tenantId +
                                                            "&tenantName=" + Uri.encode(resp.tenantName) +
                                                            "&number=" + resp.number +
                                                            "&id=" + resp.id +
                                                            "&projectId=" + resp.projectId +
                                                            "&fpl=" + fpl
                                                )
                                            } else {
                                                toasty("此版本不支持，请升级版本后重试")
                                                onError.invoke(true)
                                            }
                                        }, { e: AppException ->
                                            e.printStackTrace()
                                            e.message?.run { toasty(this) }
                                            onError.invoke(true)
                                        }, isLoading = true)
                                    },
                                    onFinished = { onError.invoke(it) }
                                )

                            }
                        } else {
                            toasty("此版本不支持，请升级版本后重试")
                            onError.invoke(true)
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches parsing and number errors from the synchronous steps, including those
                // thrown inside success; errors in request callbacks arrive later and do not reach
                // here.
                println(scanResult)
                e.printStackTrace()
                toasty("二维码参数异常，请联系客服")
                onError.invoke(true)
                return
            }
        }
    }

    /**
     * 校验二维码货源是否能接单
     */
    private fun checkEnabledTransferShippingBill(
        finishPage: Boolean,
        platformId: Long?,
        tenantId: Long?,
        number: String?,
        onError: (Boolean) -> Unit,
    ) {
        // Only both ids missing is rejected; a single null id is passed on to the request.
        if (platformId == null && tenantId == null) {
            toasty("二维码异常")
            onError.invoke(true)
            return
        }

        // The server decides whether the bill can be transferred. Its returned ids drive the
        // switch and the link, and the scanned link's query is ignored.
        request({
            repo.getEnabledTransferShippingBill(platformId, number, tenantId)
        }, { data ->
            handlePlatformId(
                data.platformId, data.tenantId,
                {
                    //这里直接拿接口返回了，就不管扫码地址里面有没有shippingBillId或no或其他的数据了
                    val realUrl = HttpUrl.webUrl + WebManager.commoditySupplyDetailUrl
                    // For example, platform 5, tenant 9, name "A B" and bill 42 give
                    // "?platformid=5&tenantId=9&tenantName=A%20B&id=42".
                    val path = "$realUrl?" +
                            "platformid=" + data.platformId +
                            "&tenantId=" + data.tenantId +
                            "&tenantName=" + Uri.encode(data.tenantName) +
                            "&id=" + data.shippingBillId
                    jumpNext(
                        path,
                        finishPage
                    )
                },
                { onError.invoke(it) })
        }, { e ->
            toasty(e.errorMsg)
            onError.invoke(true)
        }, isLoading = true)
    }

    /**
     * 货源详情扫描逻辑
     */
    private fun checkCommoditySupplyDetail(url: String, finishPage: Boolean) {
        // Requires a non-empty id value: "?id=12" matches, while "?id=&x=1" and "?id=#" do not.
        if (Regex("[?&]id=[^&#]").containsMatchIn(url)) {
            // postValue is usable from any thread; the page is expected to observe this and fetch
            // a location.
            getLocation.postValue(System.currentTimeMillis())
        } else {
            toasty("id为空")
            if (finishPage)
                finish()
        }
    }

    fun startOnceLocation(finishFlag: Boolean) {
        // Because the callback is built only once, the finishFlag captured on the first call is
        // the one later calls use as well.
        if (locationCallback == null) {
            locationCallback = object : LocationCallback {
                override fun onSuccess(result: AMapLocation) {
                    shippingBillDetail(finishFlag, result.latitude, result.longitude)
                }

                override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
                    // A failed location fix still requests the detail, using the default 0.0
                    // coordinates.
                    shippingBillDetail(finishFlag)
                    toasty(errorDetail)
                }
            }
        }
        LocationHelper.INSTANCE.startOnceLocation(locationCallback)
    }

    /**
     * 货源详情
     */
    private fun shippingBillDetail(
        finishPage: Boolean,
        lat: Double? = 0.0,
        lng: Double? = 0.0
    ) {
        // Reads the resultUrl property, so it uses whatever link the view model holds when the
        // location result arrives.
        val url = resultUrl
        val param = LinkedHashMap<String, String>()
        // Hand-parses the query without decoding. For "...?a=1&id=42", id becomes "42", then 42L.
        // For "k=a=b" only "a" is kept. A trailing fragment stays in the last value, so "id=42#x"
        // yields null from toLongOrNull.
        if (url.isNotBlank() && url.contains("?") && url.indexOf("?") != url.length - 1) {
            val paramStr = url.substring(url.indexOf("?") + 1)
            for (i in paramStr.split("&")) {
                if (i.contains("=")) {
                    val ps = i.split("=")
                    param[ps[0]] = ps[1]
                }
            }
        }
        val id = param["id"]?.toLongOrNull()
        request({
            repo.shippingBillDetail(lat, lng, id)
        }, {
            // The response body is not used; success only allows the jump to the stored link.
            jumpNext(resultUrl, finishPage)
        }, {
            toasty(it.errorMsg)
            if (finishPage) finish()
        }, isLoading = true)
    }

    /**
     * 直接跳转到搜索货源
     */
    private fun jumpSearchCommoditySupply(path: String, finishPage: Boolean) {
        // Plain substring check. If the text contains "projectId" but the key is not a parameter,
        // projectId falls back to 0; "?projectId=7" gives 7L.
        if (path.contains("projectId")) {
            val param = LinkedHashMap<String, String>()
            if (path.isNotBlank() && path.contains("?") && path.indexOf("?") != path.length - 1) {
                val paramStr = path.substring(path.indexOf("?") + 1)
                for (i in paramStr.split("&")) {
                    if (i.contains("=")) {
                        val ps = i.split("=")
                        param[ps[0]] = ps[1]
                    }
                }
            }
            val projectId = (param["projectId"] ?: "0").toLong()
            val bundle = Bundle().apply {
                putInt("search_type", 1)
                putLong("projectId", projectId)
                putBoolean("search_auto_refresh", true)
            }
            KhyAppRouter.jumpSearch(bundle)
        } else {
            toasty("projectId为空")
        }
        // The page closes in both branches when finishPage is set.
        if (finishPage) finish()
    }

    /**
     * 继续跳转
     */
    private fun jumpNext(path: String, finishPage: Boolean) {
        // Marks the source of the navigation: "a?b=1" becomes
        // "a?b=1&transportBillOperateSource=10", and "a" becomes
        // "a?transportBillOperateSource=10".
        val newPath = if (path.contains("?")) {
            path + "&transportBillOperateSource=10"
        } else {
            path + "?transportBillOperateSource=10"
        }
        WebManager.jumpWebPage(newPath)
        if (finishPage) finish()
    }

    /**
     * 司机结果处理
     */
    private fun handleInviteResult(url: String, finishPage: Boolean) {
        val data = WebManager.getJSBridgeDataByUrl(url)
        // Only bridge data with the success code opens the page; otherwise its message is shown.
        if (data.code == WebManager.SUCCESS_CODE) {
            WebManager.jumpWebPage(url)
        } else {
            toasty(data.message)
        }
        if (finishPage) finish()
    }

    /**
     * 平台ID处理
     */
    private fun handlePlatformId(
        platformId: Long?,
        tenantId: Long?,
        onReady: () -> Unit,
        onFinished: (onError: Boolean) -> Unit,
    ) {
        // ?: binds tighter than != and ==. So this is true only when a non-zero current platform
        // id exists, platformId is non-null, and the two are equal, meaning the user is already on
        // that platform. tenantDiff is worked out the same way for the tenant.
        val platformDiff =
            AppUtils.getCurrentPlatformData()?.platformId ?: 0L != 0L
                    && platformId != null
                    && AppUtils.getCurrentPlatformData()?.platformId ?: 0L == platformId

        val tenantDiff = AppUtils.getCurrentPlatformData()?.tenantId ?: 0L != 0L &&
                tenantId != null && AppUtils.getCurrentPlatformData()?.tenantId ?: 0L == tenantId
        // With current (5, 9), a request for (5, 9) runs onReady without calling onFinished. A
        // request for (5, 8) fails the tenant match and triggers a platform change.
        if (!platformDiff || !tenantDiff) {
            // Both ids 0 mean no target was given, so the flow continues on the current platform.
            if (platformId != null && platformId == 0L && tenantId != null && tenantId == 0L) {
                onReady.invoke()
            } else {
                request({
                    repo.platformChange(platformId, tenantId, AppUtils.getUserIdentity())
                }, { platform: PlatformData ->
                    onFinished.invoke(false)
                    AppUtils.setCurrentPlatformData(platform)
                    LiveEventManager.post(LiveEventManager.WAYBILL)
                    // After storing the platform, waybill listeners are notified and the report
                    // task is restarted before continuing.
                    TaskHelper.restartReportTask(BaseApplication.sApp)
                    onReady.invoke()
                }, { e: AppException ->
                    e.message?.run { toasty(this) }
                    // A failed switch reports true so the caller can restart scanning; onReady
                    // never runs.
                    onFinished.invoke(true)
                }, isLoading = true, loadingTitle = "数据加载中，请耐心等待")
            }
        } else {
            onReady.invoke()
        }
    }
}
