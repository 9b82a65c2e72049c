/*
 * Passes a stored location to page JavaScript. Native code sets lat/lng through setLocation. The
 * page then calls getLocation with the name of its own callback function, and that function is
 * invoked inside the web view.
 */
package com.zenvetra.driver.module.web.interfaces

import android.webkit.JavascriptInterface
import com.zenvetra.driver.module.web.x5.X5WebView

/**
 * FileName: JsEventInterface
 * des:js 接口
 */
class JsEventInterface(private val webView : X5WebView) {

    private var lat: String = "0.0"
    private var lng: String = "0.0"

    /**
     * 获取用户地理位置
     * @param fucName :js 接收返回函数方法名参数
     */
    @JavascriptInterface
    fun getLocation(fucName: String) {
        // For example, fucName "cb" with lat 30.1 and lng 120.2 gives
        // "javascript:cb(1,{lat:30.1,lng:120.2})".
        val url = "javascript:" + fucName + "(1,${"{lat:$lat,lng:$lng}"})"
        // JavascriptInterface methods are called off the UI thread, so loadUrl is posted back to
        // the view's thread.
        webView.post{
            webView.loadUrl(url)
        }
    }

    /**
     * 设置定位经纬度
     */
    fun setLocation(lat: String, lng: String) {
        this.lat = lat
        this.lng = lng
    }
}
