/*
 * Wraps the X5 engine's WebView so H5 pages can talk to the native app through a JS bridge, open
 * native screens, dial phones and pick files. The init block installs one WebViewClient and one
 * WebChromeClient before it creates BridgeTiny. Every link goes through shouldOverrideUrlLoading,
 * and app-scheme links are passed on to jumpActivity. Prompt messages from the page reach
 * BridgeTiny through onJsPrompt, and the bridge script is injected again after each page finishes.
 * The host screen fills in the optional callback fields (file choosers, schemaHandler, event
 * listener, white-screen checker), which stay null until it does.
 */
package com.zenvetra.driver.module.web.x5

import webcompat.WebRequestUtils
import webcompat.WebResponseUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.annotation.Keep
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeLog
import com.smallbuer.jsbridge.core.BridgeTiny
import com.smallbuer.jsbridge.core.IWebView
import com.smallbuer.jsbridge.core.OnBridgeCallback
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.PhoneUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.khy.module.resource.dialog.PhoneSelectPopup
import com.zenvetra.khy.module.resource.ext.finish
import com.zenvetra.khy.module.resource.ext.jumpLogin
import com.zenvetra.khy.module.resource.ext.jumpMain
import com.zenvetra.khy.module.resource.ext.jumpPDF
import com.zenvetra.khy.module.resource.ext.jumpScan
import com.zenvetra.khy.module.resource.ext.jumpWeb
import com.zenvetra.khy.module.resource.http.HttpUrlConst
import java.net.URLDecoder
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

/**
 * Logs the receiver string at debug level under the given tag.
 */
private fun String.debug(tag: String) = LogcatUtils.d(tag, this)

@Keep
@SuppressLint("SetJavaScriptEnabled")
class X5WebView(context: Context?, attrs: AttributeSet?) : WebView(context, attrs), IWebView {
    private var mOnEventListener: OnEventListener? = null
    private var webWhiteChecker: WebWhiteChecker? = null
    private var bridgeTiny: BridgeTiny? = null
    private val mLocalMessageHandlers: MutableMap<String, BridgeHandler> = HashMap()
    // Routes navigation, resource loading and page lifecycle for this view.
    private val client = object : WebViewClient() {
        // Posts the phone-choice popup onto the main looper's thread.
        private val handler: Handler = Handler(Looper.getMainLooper())

        // Pages with certificate errors are not loaded
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            e: SslError?
        ) {
            // Only cancels the load; no error page or listener callback follows.
            handler?.cancel()
        }

        // App scheme and tel: links are handled natively; other links load in this view
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            LogcatUtils.d(TAG, "shouldOverrideUrlLoading::url=$url")
            return if (url.startsWith("weixin://dl/business/")) {
                true
            } else if (url.startsWith("carrier-driver://app")) {
                val replace = url.replace("carrier-driver://app", "wlhyos-driver://native")
                jumpActivity(replace)
                true
            } else if (url.startsWith(WLHY_SEHEME)) {
                jumpActivity(url)
                true
            } else if (url.startsWith(TEL)) {
                val phone = url.replace(TEL, "")
                var decode = ""
                try {
                    // Percent-decoding lets encoded separators such as %2C count as commas. If
                    // decoding fails, the raw text is used.
                    decode = URLDecoder.decode(phone)
                } catch (e: Exception) {
                    decode = phone
                    e.printStackTrace()
                }

                when {
                    // A comma list, such as 123,456, shows a popup to choose one of the numbers. A
                    // "||" form, such as 123||note, dials only the text before the first "||".
                    // Anything else is dialled as it is, and a toast is shown if dialling fails.
                    decode.contains(",") -> handler.post {
                        PhoneSelectPopup(this@X5WebView.context, decode.split(",")).showPopupWindow()
                    }
                    decode.contains("||") -> {
                        val phone = decode.substring(0, decode.indexOf("||"))
                        val dial = PhoneUtils.dial(phone)
                        LogcatUtils.d(TAG, "shouldOverrideUrlLoading::url=$url,phone dial = $dial")
                        if (!dial) toasty("\u8c03\u7528\u7cfb\u7edf\u62e8\u53f7\u5931\u8d25,\u8bf7\u76f4\u63a5\u62e8\u53f7")
                    }
                    else -> {
                        val dial = PhoneUtils.dial(decode)
                        LogcatUtils.d(TAG, "shouldOverrideUrlLoading::url=$url,phone dial = $dial")
                        if (!dial) toasty("\u8c03\u7528\u7cfb\u7edf\u62e8\u53f7\u5931\u8d25,\u8bf7\u76f4\u63a5\u62e8\u53f7")
                    }
                }
                true
            } else {
                // Ordinary links are loaded into this same view instead of a new window.
                view.loadUrl(url)
                true
            }
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // Both overloads send the URL through the shared cache interceptor and convert its
            // result to the X5 response type.
            val url = WebRequestUtils.toUrl(request)
            return WebResponseUtils.convert(WebViewCacheInterceptorInst.getInstance().interceptRequest(url))
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            url: String?
        ): WebResourceResponse? {
            return WebResponseUtils.convert(WebViewCacheInterceptorInst.getInstance().interceptRequest(url))
        }

        override fun onPageStarted(webView: WebView, s: String, bitmap: Bitmap?) {
            super.onPageStarted(webView, s, bitmap)
            "onPageStarted url = $s".debug(TAG)
            "QbSdk.isX5Core() = ${QbSdk.isX5Core()}".debug(TAG)
        }

        override fun onPageFinished(webView: WebView, s: String?) {
            super.onPageFinished(webView, s)
            // Injects the bridge script after every finished load, so each new page gets the
            // bridge again.
            bridgeTiny?.webViewLoadJs(webView as IWebView)
            "onPageFinished url = $s".debug(TAG)
            // Nothing below runs when the engine reports a null URL. The white-screen check runs
            // only after setWhiteScreenCheck has been called.
            s?.let {
                BaseApplication.sApp.onPageFinished(it)
                X5Ext.loadPlugin(webView)
                webWhiteChecker?.startCheck(it)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Frees the bridge after the engine has been torn down.
        bridgeTiny?.freeMemory()
    }

    private val chromeClient = object : WebChromeClient() {

        // Bridge messages arrive as prompt text. The prompt is always confirmed with "do" and
        // reported as handled, so the page never sees a prompt dialog.
        override fun onJsPrompt(
            webView: WebView,
            url: String,
            message: String,
            defaultValue: String,
            jsPromptResult: JsPromptResult
        ): Boolean {
            BridgeLog.d(TAG, "message->$message")
            bridgeTiny?.onJsPrompt(this@X5WebView, message)
            jsPromptResult.confirm("do")
            return true
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning false lets the engine cancel the chooser. When a handler is set, it owns
            // filePathCallback and has to answer it.
            val callback = showFileChooser ?: return false
            callback.invoke(filePathCallback, fileChooserParams)
            return true
        }

        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            // Used by older engine paths for single-file uploads. Without a handler, the default
            // behaviour applies.
            val callback = openSingleFileChooser
            if (callback == null) {
                super.openFileChooser(uploadMsg, acceptType, capture)
            } else {
                callback.invoke(uploadMsg, acceptType, capture)
            }
        }

        // Only pages from the app's own H5 origins may use the microphone and camera
        override fun onPermissionRequest(request: PermissionRequest?) {
            val origin = request?.origin
            // An origin matches an entry only when both scheme and authority are equal. The
            // authority includes the port, so an entry on port 8080 does not match the same host
            // on port 443. A null request ends up here too and is simply ignored.
            if (HttpUrlConst.HTTP_WEB_URL_LIST.none { Uri.parse(it).let { web -> web.scheme == origin?.scheme && web.authority == origin?.authority } }) {
                request?.deny()
                return
            }
            // Grants audio and video capture together, whatever resources the page asked for.
            request?.grant(
                arrayOf(
                    "android.webkit.resource.AUDIO_CAPTURE",
                    "android.webkit.resource.VIDEO_CAPTURE"
                )
            )
        }

        /**
         * 获取页面标题
         *
         * @param webView
         * @param title
         */
        override fun onReceivedTitle(webView: WebView, title: String) {
            super.onReceivedTitle(webView, title)
            mOnEventListener?.onReceiveTitle(title)
        }

        override fun onProgressChanged(webView: WebView, progress: Int) {
            super.onProgressChanged(webView, progress)
            mOnEventListener?.onLoadProgress(progress)
        }
    }

    /***
     * 初始化WebView设置
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebViewSettings() {
        val webSetting = settings
        // JavaScript must stay enabled for BridgeTiny and the injected plugin script to work.
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(true)

        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.setGeolocationEnabled(true)

        // The app-cache size is unbounded.
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSetting.pluginState = WebSettings.PluginState.ON_DEMAND

        // With no engine cache, fresh loads rely on the cache interceptor used in
        // shouldInterceptRequest.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE

        LogcatUtils.d(TAG, "UA: ${webSetting.userAgentString}")
    }

    override fun addHandlerLocal(
        handlerName: String,
        bridgeHandler: BridgeHandler
    ) {
        // Registering a name again replaces the earlier handler.
        mLocalMessageHandlers[handlerName] = bridgeHandler
    }

    override fun callHandler(
        handlerName: String,
        data: Any,
        responseCallback: OnBridgeCallback
    ) {
        // Sends a native-to-JS call through the bridge. The reply arrives in responseCallback.
        bridgeTiny?.callHandler(
            handlerName,
            data,
            responseCallback
        )
    }

    // A non-null resultCallback must be a ValueCallback<String>; any other type throws
    // ClassCastException at the cast.
    override fun evaluateJavascript(script: String, resultCallback: Any?) {
        if (resultCallback == null) {
            super.evaluateJavascript(script, null as ValueCallback<String>?)
        } else {
            super.evaluateJavascript(
                script,
                resultCallback as ValueCallback<String>
            )
        }
    }

    override fun getLocalMessageHandlers(): Map<String, BridgeHandler> {
        // Returns the live map itself, so handlers added later are visible to the bridge.
        return mLocalMessageHandlers
    }

    // Prefix checked in shouldOverrideUrlLoading to pick out native links that need no rewrite.
    val WLHY_SEHEME = "wlhyos-driver"
    val TEL = "tel:"


    // Set by the host screen to handle multi-file choosers. While it is null, choosers are
    // cancelled.
    var showFileChooser: ((filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) -> Unit)? =
        null

    var openSingleFileChooser: ((uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) -> Unit)? = null

    var schemaHandler: ((url: String) -> Unit)? = null

    // Receives page title and load progress from the chrome client.
    interface OnEventListener {
        /**
         * 获取标题
         *
         * @param title 页面标题
         */
        fun onReceiveTitle(title: String?)

        /**
         * h5加载进度
         *
         * @param newProgress 进度
         */
        fun onLoadProgress(newProgress: Int)
    }

    constructor(context: Context?) : this(context, null)

    // Web links go to schemaHandler; other native links open the screen named by their path
    fun jumpActivity(url: String) {
        if (url.startsWith("wlhyos-driver://native/web?")) {
            schemaHandler?.invoke(url)
        } else {
            val jumpUri = Uri.parse(url)
            // The success and error actions are empty lambdas, so failures show up only in the
            // log.
            val success: () -> Unit = {}
            val errorAction: (Exception) -> Unit = {}
            LogcatUtils.d("schema_uri", "uri = $jumpUri")
            if (jumpUri != null) {
                val host = jumpUri.host
                // Only the host "native" is dispatched. Each known path opens its screen and
                // returns; an unknown path, an empty path or a different host is logged and
                // reported to errorAction.
                if (host == "native") {
                    val path = jumpUri.path
                    if (!path.isNullOrBlank()) {
                        when (path) {
                            "/ocr" -> {
                                jumpScan(jumpUri, success, errorAction)
                                return
                            }
                            "/pdf" -> {
                                jumpPDF(jumpUri, success, errorAction)
                                return
                            }
                            "/web" -> {
                                jumpWeb(jumpUri, success, errorAction)
                                return
                            }
                            "/main" -> {
                                jumpMain(jumpUri, success, errorAction)
                                return
                            }
                            "/login" -> {
                                jumpLogin()
                                return
                            }
                            "/finish" -> {
                                finish(jumpUri, success, errorAction)
                                return
                            }
                        }
                        val message = "this path($path) not match"
                        LogcatUtils.d("schema_uri", message)
                        errorAction(Exception(message))
                    } else {
                        LogcatUtils.e("schema_uri", "this path is empty")
                        errorAction(Exception("this path is empty"))
                    }
                } else {
                    val message = "this host($host) not match"
                    LogcatUtils.e("schema_uri", message)
                    errorAction(Exception(message))
                }
            }
        }
    }

    // This block must stay below the client, chromeClient, WLHY_SEHEME and TEL declarations,
    // because Kotlin runs initializers in order and those properties would otherwise still be null
    // here.
    init {
        webViewClient = client
        webChromeClient = chromeClient
        initWebViewSettings()
        // Applies to the inner view returned by the engine's getView.
        view.isClickable = true
        // The bridge is created last, once both clients and the settings are in place.
        bridgeTiny = BridgeTiny(this)
    }

    //白屏阈值设置
    fun setWhiteScreenCheck(callback: (message: String, temperature: Float) -> Unit = { _, _ -> }) {
        // Replaces any earlier checker. The default callback ignores every result.
        webWhiteChecker = WebWhiteChecker(this, callback)
    }

    /**
     * 设置页面事件监听器
     * 获取标题、加载进度
     */
    fun setOnEventListener(onEventListener: OnEventListener?) {
        // Passing null stops title and progress callbacks.
        mOnEventListener = onEventListener
    }

    companion object {
        const val TAG = "X5WebView"
    }
}
