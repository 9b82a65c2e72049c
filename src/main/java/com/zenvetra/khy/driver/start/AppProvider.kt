package com.zenvetra.khy.driver.start

import android.app.Application
import android.content.pm.ApplicationInfo
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.dialog.UserQRCodePopup
import com.zenvetra.driver.module.home.model.IndexActionData
import com.zenvetra.driver.module.home.model.UserQRCodeData
import com.zenvetra.driver.provider.IAppProvider
import com.zenvetra.driver.provider.model.AppBuildConfigData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager

/**
 * App 数据与通用操作，installed through KhyAppProvider.init in MyApp.
 */
class AppProvider(private val application: Application) : IAppProvider {

    /**
     * 构建数据. There is no generated BuildConfig: application id and version come from the
     * installed package (the manifest), debug from the package's debuggable flag, the app name from
     * its label, and every other value from the system property "app.<field>" (empty when unset).
     * The server is such a setting: "app.httpUrl" (H5 pages: "app.httpWebUrl", Gaea gateway: "app.gaeaUrl", X5 core config: "app.x5CoreUrl"); a debug build
     * reads the MMKV key api_base_url (api_web_url) first, see HttpUrl.
     */
    private val buildConfigData: AppBuildConfigData by lazy {
        val packageManager = application.packageManager
        val packageInfo = packageManager.getPackageInfo(application.packageName, 0)
        val debug = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val appName = application.applicationInfo.loadLabel(packageManager).toString()
        AppBuildConfigData(
            debug = debug,
            applicationId = application.packageName,
            buildType = if (debug) "debug" else "release",
            flavor = setting("flavor"),
            versionCode = packageInfo.versionCode,
            versionName = packageInfo.versionName ?: "",
            buglyAppId = setting("buglyAppId"),
            httpUrl = setting("httpUrl"),
            httpWebUrl = setting("httpWebUrl"),
            ttsAppId = setting("ttsAppId"),
            ttsAppKey = setting("ttsAppKey"),
            ttsSecretKey = setting("ttsSecretKey"),
            appName = appName,
            companyName = setting("companyName"),
            loginTitle = setting("loginTitle", appName),
            webViewUrl = setting("webViewUrl"),
            visitorMode = setting("visitorMode", "true").toBoolean(),
            appHost = setting("appHost"),
            showKefu = setting("showKefu", "true").toBoolean(),
            gaeaUrl = setting("gaeaUrl"),
            x5CoreUrl = setting("x5CoreUrl")
        )
    }

    private fun setting(name: String, default: String = ""): String {
        return System.getProperty("app.$name", default) ?: default
    }

    override fun getAppBuildConfigData(): AppBuildConfigData {
        return buildConfigData
    }

    override fun loginExit() {
        LoginManager.loginExit()
    }

    /**
     * Switches the running main screen to the tab index / subIndex; without a main screen nothing
     * happens (a new one reads them from its start extras).
     */
    override fun smoothToIndex(s: String, tag: String) {
        val activity = ActivityStackHelper[MainActivity::class.java] ?: return
        activity.mViewModel.smoothToIndex.postValue(IndexActionData(s.toInt(), tag.toInt()))
    }

    /**
     * Shows the user QR code popup over the top screen, from the JSON the H5 page passes.
     */
    override fun showUserQRCode(s: String) {
        val activity = ActivityStackHelper.getTopActivity() as? BaseActivity ?: return
        val data = GsonUtils.gsonToBean(s, UserQRCodeData::class.java) ?: return
        if (data.userIdentity == 0) {
            data.userIdentity = AppUtils.getUserIdentity()
        }
        activity.runOnUiThread {
            UserQRCodePopup(activity, data).showPopupWindow()
        }
    }
}
