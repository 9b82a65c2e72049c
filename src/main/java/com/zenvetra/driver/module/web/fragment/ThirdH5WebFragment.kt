/*
 * Shows a third-party H5 page in the inherited mJSBridge web view. initView runs three steps in a
 * fixed order: it configures WebSettings, then registers a JsEventInterface under the JavaScript
 * name "$api" and seeds it with a location, then installs a back-press handler. The
 * jsEventInterface property is assigned only when mJSBridge is non-null, so mJSBridge must already
 * exist by the time initView runs. Back presses step through the web history first and close the
 * screen only when there is no page left to go back to.
 */
package com.zenvetra.driver.module.web.fragment

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import androidx.activity.OnBackPressedCallback
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.ext.finish
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.module.web.interfaces.JsEventInterface
import com.zenvetra.khy.module.resource.model.GetLocationData
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

/**
 * FileName: ThirdH5WebFragment
 * des: 第三方h5 外链
 */
class ThirdH5WebFragment : CommonWebFragment<CommonViewModel>() {

    /**
     * Assigned only inside initJavascriptInterface; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var jsEventInterface: JsEventInterface

    private fun dispatcherBackPressed() {
        // The callback is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed. Passing true enables it, so it intercepts every back press while the view
        // exists.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if (mJSBridge?.canGoBack() == true) mJSBridge?.goBack()
                else finish()
            }
        })
    }

    private fun initJavascriptInterface() {
        mJSBridge?.apply {
            jsEventInterface = JsEventInterface(this)
            // The backslash stops Kotlin string templating, so the page sees the object under the
            // literal name "$api".
            addJavascriptInterface(jsEventInterface, "\$api")
        }
        // The location is chosen in this order: the bundle's "location" parcelable, then
        // LocationHelper's last known fix, then "0.0","0.0" when neither exists.
        val location = this@ThirdH5WebFragment.bundle?.getParcelable<GetLocationData>("location")
        //设置定位信息
        location?.let {
            jsEventInterface.setLocation(it.userLat.toString(), it.userLng.toString())
        } ?: run {
            val lastLocation = LocationHelper.INSTANCE.getLastKnownLocation()
            if (lastLocation == null){
                jsEventInterface.setLocation("0.0","0.0")
            }else{
                jsEventInterface.setLocation(
                    lastLocation.latitude.toString(),
                    lastLocation.longitude.toString()
                )
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        mJSBridge?.apply {
            val userAgent = settings.userAgentString
            // The default agent string is kept, with ";isApp" appended to it.
            settings.userAgentString = "${userAgent};isApp"
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            //开启硬件加速
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // This is overridden by setSupportZoom(true) further down, and the later call wins.
            settings.setSupportZoom(false)

            settings.blockNetworkImage = false

            //缓存相关
            settings.domStorageEnabled = true // 开启 DOM storage API 功能
            settings.setAppCacheMaxSize(1024 * 1024 * 8L)
            // This replaces the 8 MB limit set on the line above, so the effective cache limit is
            // Long.MAX_VALUE.
            settings.setAppCacheMaxSize(Long.MAX_VALUE)
            settings.setAppCachePath(BaseApplication.sApp.cacheDir.absolutePath)     //设置缓存路径

            // 设置数据库路径
            // 设置定位的数据库路径
            settings.setDatabasePath(BaseApplication.sApp.getDir("databases", 0).path)
            // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it is absent.
            settings.setGeolocationDatabasePath(BaseApplication.sApp.getDir("geolocation", 0).path)


            // 启用地理定位
            settings.setGeolocationEnabled(true)
            settings.setDatabaseEnabled(true)
            settings.setAppCacheEnabled(true)
            settings.setAllowFileAccess(true)

            //支持缩放
            settings.setSupportZoom(true)
            //缩放操作
            settings.setBuiltInZoomControls(true)

            settings.useWideViewPort = true //支持 viewport
            settings.loadWithOverviewMode = true //自适应屏幕

            //不支持多窗口
            settings.setSupportMultipleWindows(false)
            settings.javaScriptEnabled = true
        }
    }

    override fun initView() {
        super.initView()
        // Settings are applied before the interface is added and before any page logic depends on
        // JavaScript being enabled.
        initWebSettings()
        initJavascriptInterface()
        dispatcherBackPressed()
    }

    override fun isImmersionBarEnable(): Boolean = true
}
