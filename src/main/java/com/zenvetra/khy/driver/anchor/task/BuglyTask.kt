/*
 * Initializes Bugly crash reporting. It builds a user strategy from the package name, the
 * installed version name and the build fingerprint, then starts reporting with the app id from the
 * build config and the debug flag.
 */
package com.zenvetra.khy.driver.anchor.task

import android.os.Build
import com.tencent.bugly.crashreport.CrashReport
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.provider.KhyAppProvider

/**
 * Bugly SDK初始化
 */
class BuglyTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        //bugly初始化
        val context = BaseApplication.sApp
        val strategy = CrashReport.UserStrategy(context)
        strategy.appPackageName = AppUtils.getPackageName()
        // The version is taken from the installed package.
        strategy.appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // deviceModel receives the full build fingerprint string, not Build.MODEL.
        strategy.deviceModel = Build.FINGERPRINT
        CrashReport.initCrashReport(
            context,
            KhyAppProvider.getAppBuildConfigData().buglyAppId,
            AppUtils.isDebug(),
            strategy
        )
    }
}
