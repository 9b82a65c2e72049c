/*
 * Checks whether a newer app version is available, limits how often a non-forced update is
 * offered, and starts the APK download. startDownload first filters out missing or non-newer
 * versions, then asks showDownload, which updates the prompt state in MMKV. It then fetches a
 * checksum from the URL with ".md5" appended and hands the result to download on the main handler.
 * download configures DownloadManager from the version data and the checksum, if any.
 */
package com.zenvetra.khy.module.resource.utils

import android.app.Activity
import com.azhon.appupdate.manager.DownloadManager
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.http.OkHttpUtils
import com.zenvetra.khy.module.resource.model.AppVersionData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.math.abs

object AppUpdateManager {

    private const val TAG = "app_update"
    /**
     * 7 days in milliseconds: 604,800,000, which still fits in an Int.
     */
    const val SEVEN_DAY = 7 * 24 * 60 * 60 * 1000

    /**
     * 开始下载
     */
    fun startDownload(activity: Activity, data: AppVersionData, isForce: Boolean = false) {
        LogcatUtils.d(TAG, "$data")
        // Returns early when the URL is null or blank, or when VersionUtils.latestVersion returns
        // true for the installed versionName against data.version.
        if(data.url.isNullOrBlank() || VersionUtils.latestVersion(KhyAppProvider.getAppBuildConfigData().versionName, data.version)){
            // 无新版本
            return
        }
        // showDownload runs before isForce is tested, so a forced call still records the prompt
        // and resets the seven-day window.
        if(!showDownload(data) && !isForce){
            //已经提示过了
            return
        }
        // 获取md5
        OkHttpUtils.newOkHttpBuilder().build().newCall(Request.Builder().url("${data.url}.md5").get().build()).enqueue(object : Callback {
            // If the checksum request fails, the download still starts, just without MD5
            // verification.
            override fun onFailure(call: Call, e: IOException) {
                val handler = BaseApplication.sApp.mainHandler.value
                // OkHttp enqueue callbacks run off the main thread, so the download is started on
                // the main handler instead.
                handler.post {
                    download(activity, data)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-successful response or a missing body gives an empty md5.
                val md5 = response.use { if (it.isSuccessful) it.body?.string() ?: "" else "" }
                val handler = BaseApplication.sApp.mainHandler.value
                handler.post {
                    download(activity,data,md5)
                }
            }
        })
    }

    /**
     * 是否需要提示，非强制升级7天内只提示一次
     * true->需要提示，false->不需要
     */
    private fun showDownload(data: AppVersionData): Boolean{
        MMKVUtils.put("app_update_version_data",data)
        val appNotification = MMKVUtils.getBool("app_update_notification", false)
        val appNotificationVersion = MMKVUtils.getString("app_update_notification_version", "")
        val appNotificationTime = MMKVUtils.getLong("app_update_notification_time", 0)
        LogcatUtils.d(TAG, "showDownload:: appNotification = $appNotification,appNotificationVersion = $appNotificationVersion , appNotificationTime = $appNotificationTime")
        if(data.force == 0) {
            // 非强制升级才需要判断时间限制
            val nowDate = System.currentTimeMillis()
            // abs also suppresses the prompt when the clock has moved backwards. For example, a
            // prompt 3 days ago gives 259,200,000 ms, which is under 604,800,000, so this returns
            // false.
            if (appNotification && abs(nowDate - appNotificationTime) < SEVEN_DAY) {
                return false
            }
        }
        // Every prompt that is allowed restarts the seven-day window from now.
        MMKVUtils.put("app_update_notification", true)
        MMKVUtils.put("app_update_notification_version", data.version)
        MMKVUtils.put("app_update_notification_time", System.currentTimeMillis())
        return true
    }

    /**
     * 开始升级
     */
    internal fun download(activity: Activity, data: AppVersionData, md5: String = ""){
        // 是否是强制升级
        val isForcedUpgrade = (data.force == 1)
        // The APK file is named after the md5 when it is not blank, otherwise after the build
        // flavor.
        val manager = DownloadManager.Builder(activity).run {
            //下载的地址 url
            apkUrl(data.url)
            //保存的名称 name
            apkName("${md5.ifBlank {
                KhyAppProvider.getAppBuildConfigData().flavor
            }}.apk")
            //下载时候的通知图标 res
            smallIcon(BaseApplication.appLogoResId)
            // 显示新版本提示
            showNewerToast(true)
            // 版本信息
            apkVersionCode(1)
            apkVersionName(data.version)
            apkDescription(data.content)
            // md5校验
            if(md5 != ""){
                // An empty md5 from a failed fetch skips checksum verification.
                apkMD5(md5)
            }
            // 打印log开关
            enableLog(AppUtils.isDebug())
            //下载完成安装界面 jump
            jumpInstallPage(true)
            //下载时通知可见 show
            showNotification(true)
            //后台下载是否弹出toast show
            showBgdToast(!isForcedUpgrade)
            //强制更新
            forcedUpgrade(isForcedUpgrade)
            // 获取更新管理器
            build()
        }
        manager.download()
    }

}
