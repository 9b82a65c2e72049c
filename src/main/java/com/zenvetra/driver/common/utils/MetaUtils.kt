/*
 * Reads the manifest's application meta-data through the package manager, loading it lazily on
 * first access. If sApp is null at that moment, the cached appInfo stays null and both getters
 * return null.
 */
package com.zenvetra.driver.common.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import com.zenvetra.driver.common.base.BaseApplication

object MetaUtils {

    private val appInfo by lazy {
        var info: ApplicationInfo? = null
        BaseApplication.sApp?.let { application ->
            val packageManager = application.packageManager
            info = packageManager?.getApplicationInfo(
                application.packageName,
                PackageManager.GET_META_DATA
            )
        }
        info
    }

    /**
     * 根据指定key获取int型
     */
    fun getMetaInt(name: String): Int? {
        // A missing key gives 0, but a missing app info or meta-data bundle gives null.
        return appInfo?.metaData?.getInt(name, 0)
    }

    /**
     * 根据指定key获取string型
     */
    fun getMetaString(name: String): String? {
        LogcatUtils.printBundle(appInfo?.metaData)
        return appInfo?.metaData?.getString(name, "")
    }

}
