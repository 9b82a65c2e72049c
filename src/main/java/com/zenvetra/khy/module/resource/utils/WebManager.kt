/*
 * Turns page keys or raw addresses into full web-page URLs and opens them through KhyAppRouter,
 * and screens scanned URLs before they are handed to the JS bridge. getWebUrl is the core path. A
 * key is looked up in map to get a hash route, and a relative route is prefixed with
 * HttpUrl.webUrl. A URL on a listed web host then gets device and location query parameters, and
 * the Bundle's entries are appended last. The jump methods call getWebUrl, store the result under
 * "web_url" in that same Bundle, and pass the Bundle to the router.
 */
package com.zenvetra.khy.module.resource.utils

import android.os.Build
import android.os.Bundle
import androidx.collection.arrayMapOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.http.HttpUrlConst
import com.zenvetra.khy.module.resource.model.JSBridgeData

/**
 * Single shared instance; map is filled once, when the object is first accessed.
 */
object WebManager {

    /**
     * sourceWay 货源投标页面
     * My Car 车辆列表页面
     */

    //运单详情
    const val WAY_BILL = "way_bill_detail"

    //货源详情
    const val COMMODITY_SUPPLY = "commodity_supply_detail"

    //AI货源详情
    const val AI_COMMODITY_SUPPLY = "ai_commodity_supply_detail"

    //司机认证信息
    const val DRIVER_AUTH = "driver_auth"

    //车辆列表
    const val MY_CAR = "my_car"

    // 承运人车队
    const val FLEETER_FLEET = "fleeter_fleet"

    // 我的车辆详情
    const val MY_CAR_DETAIL = "my_car_detail"

    // 挂车详情
    const val MY_TRAILER_DETAIL = "my_trailer_detail"

    //车辆编辑
    const val CAR_EDIT = "car_edit"

    //我的合同
    const val MY_CONTRACT = "my_contract"

    //我的银行卡
    const val MY_BANK = "my_bank"

    //添加我的银行卡
    const val ADD_BANKCARD = "add_bankcard"

    //客服中心
    const val CUSTOMER_SERVICE_CENTER = "customer_service_center"

    //实名认证
    const val REAL_NAME_VERIFIED = "real_name_verified"

    //货源信息
    const val COMMODITY_SUPPLY_INFO = "commodity_supply_info"

    //用户协议
    const val PRIVACY_USER = "privacy_user"

    //个人信息政策
    const val PRIVACY_PRIVATE = "privacy_private"

    //我的余额
    const val MY_BALANCE = "my_balance"

    //在线合同
    const val MINE_CONTRACT_ONLINE = "mine_contract_online"

    //我的经纪人
    const val MINE_BROKER = "mine_broker"

    //运单货物信息
    const val WAY_BILL_GOODS_INFO = "way_bill_goods_info"

    //司机认证结果
    const val DRIVER_AUTH_RESULT = "driver_auth_result"

    //已认证详情
    const val VERIFIED_DETAIL_INFO = "verified_detail_info"

    // 已邀请司机
    const val DRIVER_FLEET = "driver_fleet"

    //我的车队 - 添加司机结果页面
    const val DRIVER_INVITE_RESULT = "driver_result"

    //司机 - 邀请车队结果
    const val FLEET_INVITE_RESULT = "fleet_result"

    // 货源投标页面
    const val SOURCE_WAY = "source_way"

    //注销隐私协议
    const val SIGN_OUT = "sign_out"

    //套账
    const val STATEMENT = "statement"

    //我的个体工商户
    const val INDIVIDUAL_BUSINESS = "individual_business"

    //申请退款
    const val DRIVER_REFUND = "driver_refund"

    /**
     * 前缀
     */
    const val prefix = "#/"

    /**
     *运单
     */
    private const val WEB_WAY_BILL_URL = "#/driver/waybill/detail"

    private const val WEB_DRIVER_WAYBILL_REFUND = "#/driver/waybill/refund"

    /**
     * 货源
     */
    private const val WEB_COMMODITY_SUPPLY_URL = "#/driver/source/detail"

    /**
     * 司机认证页面
     */
    private const val WEB_DRIVER_AUTH_URL = "#/driver-edit"

    /**
     * 我的车辆列表
     */
    private const val WEB_MINE_CARL_URL = "#/car-list"

    /**
     * 我的车辆详情
     */
    private const val WEB_MINE_CAR_DETAIL_URL = "#/car-detail"

    /**
     * 我的挂车详情
     */
    private const val WEB_MINE_TRAILER_DETAIL_URL = "#/trailer-detail"

    /**
     * 我的车辆编辑
     */
    private const val WEB_MINE_CAR_EDIT_URL = "#/car-edit"

    /**
     * 我的合同
     */
    private const val WEB_MINE_CONTRACT_URL = "#/mine/contract"

    /**
     * 我的银行卡
     */
    private const val WEB_MINE_BANK_URL = "#/bank-list"

    /**
     * 添加我的银行卡
     */
    private const val WEB_ADD_BANK_URL = "#/bank-add"

    /**
     * 客服中心
     */
    private const val WEB_CUSTOMER_SERVICE_CENTER_URL = "#/customer"

    /**
     * 实名认证
     */
    private const val WEB_REAL_NAME_VERIFIED_URL = "#/real-name-auth/id-card"

    /**
     * 货源信息
     */
    private const val WEB_COMMODITY_SUPPLY_INFO_URL = "#/driver/source/information"


    /**
     * 运单货物信息
     */
    private const val WEB_WAY_BILL_GOODS_INFO_URL = "#/driver/waybill/goodsInfo"

    /**
     * 我的余额
     */
    private const val WEB_MY_BALANCE_URL = "#/balance"

    /**
     * 在线合同
     */
    private const val WEB_MINE_CONTRACT_ONLINE_URL = "#/mine/contract/online"

    /**
     * 我的经纪人
     */
    private const val WEB_MINE_BROKER_URL = "#/mine/broker"

    /**
     * 司机认证结果
     */
    private const val WEB_DRIVER_AUTH_RESULT = "#/driver-detail"

    /**
     * 实名认证结果
     */
    private const val WEB_VERIFIED_DETAIL_INFO = "#/autonym/detail"

    // 邀请司机
    private const val WEB_DRIVER_FLEET = "#/driver/fleet"

    // 邀请车队
    private const val WEB_FLEETER_FLEET = "#/carrier/fleet"

    // 我的车队 - 添加司机结果页面
    private const val WEB_DRIVER_INVITE_RESULT = "#/carrier/invite-result"

    // 司机 - 邀请车队结果页面
    private const val WEB_FLEET_INVITE_RESULT = "#/driver/join-result"

    //源页面
    private const val WEB_SOURCE_WAY = "#/driver/sourceway"

    //注销隐私协议
    private const val WEB_SIGN_OUT_URL = "cancellation.html"

    //套账
    private const val WEB_STATEMENT_URL = "#/statement"

    //我的个体工商户
    private const val WEB_INDIVIDUAL_BUSINESS = "#/mine/individualBusiness"

    /**
     * Lookup from the public page keys above to web routes, read by getRealUrl and getWebUrl and
     * never written after init. Most values are "#/" hash routes. The two privacy keys and the
     * sign-out key map to plain page names such as "agreement.html", which getWebUrl prefixes with
     * the base web URL in the same way.
     */
    private val map = arrayMapOf<String, String>().apply {
        put(WAY_BILL, WEB_WAY_BILL_URL)
        put(COMMODITY_SUPPLY, WEB_COMMODITY_SUPPLY_URL)
        // Unlike the other TAG_ constants, this value keeps the "#/" prefix, so it is a full route
        // like its neighbours.
        put(AI_COMMODITY_SUPPLY, TAG_WEB_AI_COMMODITY_SUPPLY_URL)
        put(DRIVER_AUTH, WEB_DRIVER_AUTH_URL)
        put(MY_CAR, WEB_MINE_CARL_URL)
        put(MY_CAR_DETAIL, WEB_MINE_CAR_DETAIL_URL)
        put(MY_TRAILER_DETAIL, WEB_MINE_TRAILER_DETAIL_URL)
        put(CAR_EDIT, WEB_MINE_CAR_EDIT_URL)
        put(MY_CONTRACT, WEB_MINE_CONTRACT_URL)
        put(MY_BANK, WEB_MINE_BANK_URL)
        put(ADD_BANKCARD, WEB_ADD_BANK_URL)
        put(CUSTOMER_SERVICE_CENTER, WEB_CUSTOMER_SERVICE_CENTER_URL)
        put(REAL_NAME_VERIFIED, WEB_REAL_NAME_VERIFIED_URL)
        put(COMMODITY_SUPPLY_INFO, WEB_COMMODITY_SUPPLY_INFO_URL)
        put(PRIVACY_USER, WEB_PRIVACY_USER_URL)
        put(PRIVACY_PRIVATE, WEB_PRIVACY_PRIVATE_URL)
        put(MY_BALANCE, WEB_MY_BALANCE_URL)
        put(MINE_CONTRACT_ONLINE, WEB_MINE_CONTRACT_ONLINE_URL)
        put(MINE_BROKER, WEB_MINE_BROKER_URL)
        put(WAY_BILL_GOODS_INFO, WEB_WAY_BILL_GOODS_INFO_URL)
        put(DRIVER_AUTH_RESULT, WEB_DRIVER_AUTH_RESULT)
        put(VERIFIED_DETAIL_INFO, WEB_VERIFIED_DETAIL_INFO)
        put(DRIVER_FLEET, WEB_DRIVER_FLEET)
        put(FLEETER_FLEET, WEB_FLEETER_FLEET)
        put(DRIVER_INVITE_RESULT, WEB_DRIVER_INVITE_RESULT)
        put(FLEET_INVITE_RESULT, WEB_FLEET_INVITE_RESULT)
        put(SOURCE_WAY, WEB_SOURCE_WAY)
        put(SIGN_OUT, WEB_SIGN_OUT_URL)
        put(STATEMENT, WEB_STATEMENT_URL)
        put(INDIVIDUAL_BUSINESS, WEB_INDIVIDUAL_BUSINESS)
        put(DRIVER_REFUND, WEB_DRIVER_WAYBILL_REFUND)
    }

    /**
     * Returns the route for a page key, or an empty string for a null or unknown key; e.g. MY_CAR
     * gives "#/car-list".
     */
    fun getRealUrl(type: String?): String {
        return map[type] ?: ""
    }

    /**
     * Logcat tag shared by the URL-building and jump methods.
     */
    private const val tag = "web_url"


    /**
     * 返回码
     */
    val ERROR = "-1"
    val SUCCESS_CODE = "00000"

    /**
     * True when url begins with any entry of HttpUrlConst.HTTP_WEB_URL_LIST; this is a plain
     * prefix test, so with an empty list every URL gives false.
     */
    fun checkHost(url: String): Boolean {
        for (i in HttpUrlConst.HTTP_WEB_URL_LIST.indices) {
            if (url.startsWith(HttpUrlConst.HTTP_WEB_URL_LIST[i])) {
                return true
            }
        }
        return false
    }

    /**
     * Reads a string resource through the application object, so it needs no Activity or Fragment
     * context.
     */
    private fun getString(resId: Int) =
        BaseApplication.sApp.getString(resId)

    /**
     * Only shows a toast for a null or blank URL; it neither throws nor returns a result, so
     * getWebUrl carries on afterwards.
     */
    private fun checkNotNullUrl(url: String?) {
        if (url.isNullOrBlank()) {
            "URL不能为空".toasty()
        }
    }

    /**
     * True only for identity 1 when the URL lacks the fleet-invite result route with "#/" removed,
     * that is "driver/join-result"; any other identity gives false.
     */
    private fun checkNotFindFleetInfo(identity: Int, url: String): Boolean {
        return identity == 1 && (!url.contains(
            getRealUrl(FLEET_INVITE_RESULT).replace(prefix, "")
        ))
    }

    /**
     * True only for identity 3 when the URL lacks "carrier/invite-result", the driver-invite
     * result route without "#/"; any other identity gives false.
     */
    private fun checkNotFindDriverInfo(identity: Int, url: String): Boolean {
        return identity == 3 && (!url.contains(
            getRealUrl(DRIVER_INVITE_RESULT).replace(prefix, "")
        ))
    }

    /**
     * Checks run in a fixed order and the first failure wins: a blank URL gives scan_fail, a URL
     * on no listed host gives different_platform_can_not_scan, and then the identity route checks
     * run. Each failure carries ERROR and an empty second argument.
     */
    fun getJSBridgeDataByUrl(url: String): JSBridgeData<String> {
        if (!url.isBlank()) {
            if (!checkHost(url)) {
                return JSBridgeData(
                    ERROR, "",
                    getString(R.string.different_platform_can_not_scan)
                )
            }
            // Identities 1 and 3 are tested separately, so at most one of the two checks below can
            // fail for a given user.
            val userIdentity = AppUtils.userIdentity
            if (checkNotFindFleetInfo(userIdentity, url)) {
                return JSBridgeData(ERROR, "", getString(R.string.find_not_fleet_info))
            }
            if (checkNotFindDriverInfo(userIdentity, url)) {
                return JSBridgeData(ERROR, "", getString(R.string.find_not_driver_info))
            } else {
                // On success the scanned URL is returned unchanged in data.
                return JSBridgeData(data = url)
            }
        } else {
            return JSBridgeData(
                ERROR, "",
                getString(R.string.scan_fail)
            )
        }
    }


    //#/driver/source/detail  货源投标详情
    //#/driver/sourceway 货源投标页面

    /**
     * 根据类型返回页面路径
     */
    fun getPathByTp(tp: String): String {
        // "1" gives the supply detail route, "2" gives the bidding page route, and any other value
        // gives an empty string.
        return when (tp) {
            "1" -> WEB_COMMODITY_SUPPLY_URL
            "2" -> WEB_SOURCE_WAY
            else -> ""
        }
    }

    val commoditySupplyDetailUrl get() = WEB_COMMODITY_SUPPLY_URL

    /**
     * The Tag getters drop the "#/" prefix so the result can be found inside a full URL with
     * contains; e.g. this one gives "driver/waybill/detail".
     */
    val wayBillDetailUrlTag get() = WEB_WAY_BILL_URL.replace(prefix, "")

    val commoditySupplyDetailUrlTag get() = WEB_COMMODITY_SUPPLY_URL.replace(prefix, "")

    val webSourceWay get() = WEB_SOURCE_WAY

    val webSourceWayTag get() = WEB_SOURCE_WAY.replace(prefix, "")

    /**
     * These constants are declared after map, but because they are const val their values are
     * inlined at compile time, so map still receives them.
     */
    private const val WEB_PRIVACY_USER_URL = "agreement.html"

    private const val WEB_PRIVACY_PRIVATE_URL = "privacy.html"

    private const val TAG_WEB_WAY_BILL_URL = "driver/waybill/detail"

    private const val TAG_WEB_COMMODITY_SUPPLY_URL = "driver/source/detail"

    private const val TAG_WEB_AI_COMMODITY_SUPPLY_URL = "#/driver/ai-source/detail"

    private const val TAG_WEB_SOURCE_WAY = "driver/sourceway"

    /**
     * urlInBlackList matches these as substrings, so any URL containing the waybill or supply
     * detail path counts, whatever its host or query.
     */
    val blackListUrlTags = arrayOf(
        TAG_WEB_WAY_BILL_URL,
        TAG_WEB_COMMODITY_SUPPLY_URL,
    )

    fun urlInBlackList(url: String): Boolean {
        for (tag in blackListUrlTags) {
            if (url.contains(tag)) {
                return true
            }
        }
        return false
    }

    /**
     * All four markers must appear. They are matched as plain substrings anywhere in the URL, not
     * parsed as query parameters; e.g. "...?tp=3&id=9&td=2&no=5" passes.
     */
    fun urlInVisitorWhiteList(url: String): Boolean {
        if (url.contains("tp=3") && url.contains("id=") &&
            url.contains("td=") && url.contains("no=")
        ) {
            return true
        }
        return false
    }

    /**
     * The default Bundle() is empty, so nothing extra is appended unless the caller adds entries.
     * A null originUrl returns an empty string after the toast.
     */
    fun getWebUrl(originUrl: String?, bundle: Bundle? = Bundle()): String {
        checkNotNullUrl(originUrl)
        LogcatUtils.d(tag, "getWebUrl::start:web_url $originUrl")
        originUrl?.let {
            LogcatUtils.d(tag, "getWebUrl::web_url:map=" + GsonUtils.gsonString(map))
            // A known page key becomes its route; anything else, such as a full address, is kept
            // as given.
            val weburl = map[originUrl]
            LogcatUtils.d(tag, "getWebUrl::web_url:map url start=${map[originUrl]},weburl = $weburl")
            var url = if (weburl == null) {
                LogcatUtils.d(tag, "getWebUrl::web_url:null")
                originUrl
            } else {
                weburl
            }
            LogcatUtils.d(tag, "getWebUrl::web_url:map url=${url}")

            // Absolute URLs and URLs already on a listed host are left alone. A relative route is
            // joined to the base; e.g. "my_car" gives HttpUrl.webUrl + "#/car-list".
            url = if (url.startsWith("http") || url.startsWith("https")) {
                LogcatUtils.d(tag, "Don't add web url header")
                url
            } else if (checkHost(url)) {
                url
            } else {
                HttpUrl.webUrl + url
            }

            // 本平台页面附带设备与位置参数
            if (checkHost(url)) {
                // mutableMapOf keeps insertion order, so the parameters appear in the query in the
                // order they are set below.
                val params = mutableMapOf<String, String>()
                //是web还是native
                params["environment"] = "native"
                //操作系统
                params["platform"] = "android"
                //纬度
                params["userLat"] = LocationHelper.INSTANCE.latitude.toString()
                //经度
                params["userLng"] = LocationHelper.INSTANCE.longitude.toString()
                //手机品牌型号
                params["brand"] = Build.BRAND.replace(" ", "")
                //手机型号
                params["model"] = Build.MODEL.replace(" ", "")
                // 读取版本
                val versionName = KhyAppProvider.getAppBuildConfigData().versionName
                params["version"] = versionName
                val sdk = Build.VERSION.SDK_INT.toString()
                //安卓系统
                params["sdk_int"] = sdk
                params["version_release"] = Build.VERSION.RELEASE.replace(" ", "")
                // Each map entry prints as key=value, so this yields e.g.
                // "environment=native&platform=android&..."; values are not URL-encoded, which is
                // why spaces are removed from the Build strings.
                var paramsStr = params.entries.joinToString("&")
                // A URL that already has a query gets the parameters after "&". Otherwise "?"
                // starts the query, which for a hash route comes after the "#" part.
                url = if (!url.contains("?")) {
                    "$url?$paramsStr"
                } else {
                    "$url&$paramsStr"
                }
            }


            // Bundle entries are appended after the device parameters, each as "&key=value" using
            // the value's string form, so a null value is written as "null".
            bundle?.let {
                var appendUrl = ""
                for (key in bundle.keySet()) {
                    appendUrl = "$appendUrl&$key=${bundle[key]}"
                }
                url += if (!url.contains("?")) {
                    // With no query yet, only the first "&" becomes "?"; e.g. "&id=5&tp=1" becomes
                    // "?id=5&tp=1".
                    appendUrl.replaceFirst("&", "?")
                } else {
                    appendUrl
                }
            }
            LogcatUtils.d(tag, "getWebUrl::end:web_url $url")
            return url
        }
        return ""
    }

    /**
     * Builds the URL from url and bundle, then stores it under "web_url" in that same Bundle
     * before routing. Because the Bundle is modified, passing it to a later call would also add
     * web_url as a query parameter.
     */
    fun jumpWebPage(url: String?, bundle: Bundle? = Bundle()) {
        LogcatUtils.d(tag, "jumpWebPage::url=$url")
        val finalUrl = getWebUrl(url, bundle)
        LogcatUtils.d(tag, "jumpWebPage::end:web_url $finalUrl")
        bundle?.putString("web_url", finalUrl)
        KhyAppRouter.jumpWeb(bundle)
    }

    fun jumpWebPageWithRequestCode(
        fragment: Fragment,
        url: String?,
        requestCode: Int,
        bundle: Bundle? = Bundle()
    ) {
        // If the fragment is not attached to an activity, activity is null and nothing is opened.
        fragment.activity?.let { activity ->
            jumpWebPageWithRequestCode(activity, url, requestCode, bundle)
        }
    }

    /**
     * Follows the same flow as jumpWebPage, but also passes requestCode and activity to
     * KhyAppRouter.jumpWeb.
     */
    fun jumpWebPageWithRequestCode(
        activity: FragmentActivity,
        url: String?,
        requestCode: Int,
        bundle: Bundle? = Bundle()
    ) {
        LogcatUtils.d(tag, "jumpWebPageWithRequestCode::url=$url requestCode=$requestCode")
        try {
            throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val finalUrl = getWebUrl(url, bundle)
        LogcatUtils.d(tag, "jumpWebPageWithRequestCode::end:web_url $finalUrl requestCode=$requestCode")
        bundle?.putString("web_url", finalUrl)
        KhyAppRouter.jumpWeb(bundle, requestCode = requestCode, activity = activity)
    }
}
