/*
 * Synchronous startup task that picks the web engine and then sets up WebView caching. On Android
 * 9 (API 28) and above, TbsManager decides between forcing the system WebView and initializing the
 * Tencent X5 core. On older versions X5 is always initialized. In every case it then configures
 * the cache interceptor singleton.
 */
package com.zenvetra.khy.driver.anchor.task

import android.os.Build
import com.tencent.smtt.sdk.QbSdk
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.utils.TbsManager
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig

class X5WebTask(id: String) : BaseSyncTask(id) {
    private fun initX5() {
        val map: HashMap<String, Any> = HashMap()
        // These loader options are applied with initTbsSettings before initX5Environment is called
        // below.
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        val preInitCallback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            // This callback only logs which engine ended up active; isX5 false means the system
            // WebView is in use.
            override fun onViewInitFinished(isX5: Boolean) {
                if (!isX5) {
                    LogcatUtils.d("X5Webview init fail,now is android webview")
                } else {
                    LogcatUtils.d("X5Webview init success,now is x5WebView")
                }
            }

            override fun onCoreInitFinished() {
            }
        }
        TbsManager.initX5Environment(BaseApplication.sApp.applicationContext , true , preInitCallback)
    }

    override fun run(name: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //28
            if (!TbsManager.getShouldUseX5(BaseApplication.sApp.applicationContext)) {
                QbSdk.forceSysWebView()
                LogcatUtils.d("Tbs => QbSdk.forceSysWebView()")
            } else {
                initX5()
            }
        } else {
            initX5()
        }

        // Removing html and htm from the cacheable extensions keeps page documents out of the
        // interceptor's cache.
        val configExtension = CacheExtensionConfig()
        configExtension.removeExtension("html")
        configExtension.removeExtension("htm")

        //初始化WebView缓存库
        WebViewCacheInterceptorInst.getInstance()
            .init(
                WebViewCacheInterceptor.Builder(BaseApplication.sApp)
                    .setCacheExtensionConfig(configExtension)
            )
    }
}
