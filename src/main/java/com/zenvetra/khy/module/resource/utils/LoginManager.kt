/*
 * Runs the side effects of login and logout. These bind or unbind the push alias by driver phone,
 * report sign-in and sign-out to analytics and crash reporting, wipe storage and cookies in both
 * WebView engines, and route to the login or main screen. In loginExit, clearUserData runs before
 * AppUtils.logout, so the driver phone is read for unbinding before logout runs. Each web-clearing
 * step has its own try block, so one engine throwing does not stop the remaining steps.
 */
package com.zenvetra.khy.module.resource.utils

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebStorage
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.http.setHeaderPlatformData
import com.zenvetra.khy.module.resource.service.RestartReportService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

object LoginManager {
    private val pushTag = "GT-PUSH"
    /**
     * Clears the system WebView storage and cookies; createInstance runs before CookieManager is
     * used, the removals pass null callbacks and so do not wait, and flush persists them.
     */
    private fun clearWebData() {
        try {
            WebStorage.getInstance().deleteAllData()
        } catch (ignored: Exception) {
        }
        try {
            CookieSyncManager.createInstance(BaseApplication.sApp)
        } catch (ignored: Exception) {
        }
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same steps as clearWebData, applied to the X5 SDK's WebStorage, CookieSyncManager and
     * CookieManager.
     */
    private fun clearX5WebData() {
        try {
            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData()
        } catch (ignored: Exception) {
        }
        try {
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(BaseApplication.sApp)
        } catch (ignored: Exception) {
        }
        try {
            val cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance()
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clears both engines but, unlike clearWebStorage, leaves the WebViewCacheInterceptor cache in
     * place.
     */
    fun cleanWebCache() {
        clearX5WebData()
        clearWebData()
    }

    /**
     * 清除用户信息
     */
    fun clearUserData() {
        // The push alias is unbound only when getFirstEnter is false; the result is logged and not
        // checked.
        if (!AppUtils.getFirstEnter()) {
            val result = BaseApplication.sApp.unBindAlias(AppUtils.getDriverPhone(), false)
            LogcatUtils.d(pushTag, "unBindAlias = $result,phone = ${AppUtils.getDriverPhone()}")
        }
        clearWebStorage()
        setHeaderPlatformData(null)
        // 断开IM会话（同 onTerminate），下次登录重新建立
        BaseApplication.sApp.gIMClient?.destroy()
        BaseApplication.sApp.gIMClient = null
        // Shipping note records are deleted on the app scope with the IO dispatcher, so this
        // method returns before the deletion finishes.
        BaseApplication.sApp.mAppScope.launch(Dispatchers.IO) {
            ShippingNoteInfoHelper.deleteAll()
        }
        RestartReportService.start(BaseApplication.sApp)
    }

    /**
     * 清除webVIew 数据
     */
    fun clearWebStorage() {
        clearX5WebData()
        clearWebData()
        WebViewCacheInterceptorInst.getInstance().clearCache()
    }

    /**
     * 退出登录
     */
    fun loginExit() {
        // Analytics sign-off is skipped when getFirstEnter is true, the same condition
        // clearUserData uses for unbinding the alias.
        if (!AppUtils.getFirstEnter()) {
            MobclickAgent.onEvent(BaseApplication.sApp, "loginExit")
            MobclickAgent.onProfileSignOff()
        }
        clearUserData()
        AppUtils.logout()
        KhyAppRouter.jumpLogin(flags = Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * 去实名认证
     */
    fun loginRealNameAuth() {
        MobclickAgent.onEvent(BaseApplication.sApp, "loginRealNameAuth")
        // The web cache is cleared before the real-name page opens.
        cleanWebCache()
        WebManager.jumpWebPage("real_name_verified")
    }


    fun loginSuccess(bundle: Bundle? = null) {
        // Binding the alias needs a push client id; with an empty clientid it is skipped, but the
        // crash and analytics user ids are still set.
        if (!TextUtils.isEmpty(BaseApplication.sApp.clientid)) {
            val result = BaseApplication.sApp.bindAlias(AppUtils.getDriverPhone())
            LogcatUtils.d(pushTag, "bindAlias = $result,phone = ${AppUtils.getDriverPhone()}")
        }
        CrashReport.setUserId(AppUtils.getDriverPhone())
        MobclickAgent.onProfileSignIn(AppUtils.getDriverPhone())
        MobclickAgent.onEvent(BaseApplication.sApp, "loginSuccess")
        KhyAppRouter.jumpMain(bundle)
    }
}
