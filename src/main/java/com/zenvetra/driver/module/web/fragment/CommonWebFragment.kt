/*
 * Shows a web page in an X5WebView, reading the URL and a title-bar flag from the bundle handed to
 * updateData, and subclasses can override both. initData stores the title flag that initView later
 * uses, and initView wires the view's file-chooser hooks, the progress bar, the title trimming and
 * the user agent before loading the URL. Page file pickers go through a camera and storage
 * permission request, then the PictureSelector gallery, and the chosen images come back to the
 * page as Uris. Loads go through the CrashReport adapter object when it exists, and the web view
 * is paused, resumed and destroyed along with the fragment.
 */
package com.zenvetra.driver.module.web.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.PictureFileUtils
import com.smallbuer.jsbridge.core.BridgeTiny
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.constant.PERMISSION_CAMERA_AND_WRITE_STORAGE
import com.zenvetra.driver.common.ext.finish
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.setSafeListener
import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.FileUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.databinding.FragmentCommonWebBinding
import com.zenvetra.driver.module.web.x5.X5Helper
import com.zenvetra.driver.module.web.x5.X5WebView
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.utils.GlideEngine
import java.io.File

/**
 * 通用的web界面
 */
open class CommonWebFragment<T : BaseViewModel> : BaseFragment<T, FragmentCommonWebBinding>() {
    /**
     * Set from the binding in initView and set back to null in onDestroy, so every use goes
     * through a safe call.
     */
    var mJSBridge: X5WebView? = null
    /**
     * Built once in initView and used by loadUrl and by the progress listener once a page reaches
     * 100.
     */
    private var buglyWebview: CrashReport.a? = null
    private var showTitle = false
    private var x5Helper: X5Helper? = null
    val logTag = "jsBridge"
    /**
     * Set by loadUrl() and returned by the adapter's a() when the view has no URL yet.
     */
    private var webUrl: String? = ""

    var bridgeTiny: BridgeTiny? = null

    /**
     * Every path ends in exactly one callback: cancelCallback on cancel, or resultCallback with
     * null when nothing came back, else with the Uris built from the selection.
     */
    private fun imageSelector(
        maxSelectNum: Int,
        resultCallback: (Array<Uri>?) -> Unit,
        cancelCallback: () -> Unit
    ) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCamera(true)
            .isCompress(true)
            .maxSelectNum(maxSelectNum)
            .isCameraAroundState(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .isUseCustomCamera(true)
            .compressQuality(90)
            .minimumCompressSize(2 * 1024)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    cancelCallback.invoke()
                }

                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result.isNullOrEmpty()) {
                        resultCallback.invoke(null)
                    } else {
                        // The compressed file is used when it exists, else the original path;
                        // content strings are parsed as they are and file paths are turned into
                        // Uris. Any null Uri is dropped, so the array can be empty even when the
                        // selection was not.
                        val results: Array<Uri>? = result.run {
                            val uris = ArrayList<Uri>()
                            result.forEach {
                                val uri = if (PictureFileUtils.isFileExists(it.compressPath)) {
                                    if (PictureMimeType.isContent(it.compressPath)) {
                                        Uri.parse(it.compressPath)
                                    } else {
                                        PictureFileUtils.parUri(
                                            context,
                                            File(it.compressPath)
                                        )
                                    }
                                } else {
                                    if (PictureMimeType.isContent(it.path)) {
                                        Uri.parse(it.path)
                                    } else {
                                        FileUtils.getImageContentUri(
                                            BaseApplication.sApp,
                                            File(it.path)
                                        )
                                    }
                                }
                                if (uri != null) uris.add(uri)
                            }
                            uris.toTypedArray()
                        }
                        resultCallback.invoke(results)
                    }
                }
            })
    }


    override fun updateData(bundle: Bundle?) {
        this.bundle = bundle
    }

    /**
     * Picks at most one image; the callback is always answered, with the first Uri, or null on an
     * empty result, on cancel or on denied permission.
     */
    private fun openSingleFileChooser(
        uploadFile: ValueCallback<Uri>?,
        acceptType: String?,
        capture: String?
    ) {
        requestPermission { isPermissionOk ->
            if (isPermissionOk) {
                imageSelector(1, {
                    if (!it.isNullOrEmpty()) {
                        uploadFile?.onReceiveValue(it.first())
                    } else uploadFile?.onReceiveValue(null)
                }, {
                    uploadFile?.onReceiveValue(null)
                    toasty("取消选择")
                })
            } else {
                toasty(R.string.please_open_camera_storage_grant)
                uploadFile?.onReceiveValue(null)
            }
        }
    }

    /**
     * Only the success flag from the launcher is passed on; its other two values are ignored.
     */
    private fun requestPermission(function: (result: Boolean) -> Unit) {
        launcher(PERMISSION_CAMERA_AND_WRITE_STORAGE) { success, _, _ ->
            function.invoke(success)
        }
    }


    /**
     * Same flow as the single chooser, but the whole Uri array is handed back, and null is sent on
     * cancel or denial so the page's request is always answered.
     */
    private fun showFileChooser(
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ) {
        requestPermission { isPermissionOk ->
            if (isPermissionOk) {
                // 仅多选模式允许选择多张，无参数时同样按多选处理
                val selectNum =
                    params?.let { if (params.mode == android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) 9 else 1 }
                        ?: 9
                imageSelector(selectNum, {
                    callback?.onReceiveValue(it)
                }, {
                    callback?.onReceiveValue(null)
                    toasty("取消选择")
                })
            } else {
                toasty(R.string.please_open_camera_storage_grant)
                callback?.onReceiveValue(null)
            }
        }
    }

    override fun createObserver() {
        // Back goes through the page history first and closes the fragment only when there is none
        // left.
        mDataBinding.imgBack.setSafeListener {
            if (mJSBridge?.canGoBack() == true) {
                mJSBridge?.goBack()
            } else {
                this@CommonWebFragment.finish()
            }
        }
        mDataBinding.tvClose.setSafeListener {
            this@CommonWebFragment.finish()
        }
    }

    /**
     * Reads the flag from the bundle stored by updateData, and false when there is no bundle.
     */
    open fun showTitle() = bundle?.getBoolean("show_title", false) ?: false

    /**
     * Can return null when there is no bundle, and loadUrl() then loads nothing.
     */
    open fun getWebUrl() = bundle?.getString(
        "web_url", ""
    )

    override fun initData() {
        // Stored here because initView binds this field to the title bar's visibility.
        showTitle = showTitle()
    }

    override fun initImmersionBar() {
        mDataBinding.run {
            immersionBar {
                statusBarView(viewStatus)
                statusBarDarkFont(true)
                keyboardEnable(true)
            }
        }
    }

    override fun initView() {
        mDataBinding.visible = showTitle
        mJSBridge = mDataBinding.bridgeWebView
        // Both hooks are set before any page loads, so a file input on the first page is routed to
        // the pickers above.
        mJSBridge?.showFileChooser = { callback, params ->
            showFileChooser(callback, params)
        }
        mJSBridge?.openSingleFileChooser = { uploadFile, acceptType, capture ->
            openSingleFileChooser(uploadFile, acceptType, capture)
        }
        // The helper is given three actions: close the fragment, reload the page, and stop
        // loading, with exceptions from stopLoading caught and printed.
        x5Helper = X5Helper(
            requireContext(), activity, viewLifecycleOwner,
            { this.finish() }, { mJSBridge?.reload() },
            {
                try {
                    mJSBridge?.stopLoading()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )

        bridgeTiny = BridgeTiny(mJSBridge)


        val tvTitle = mDataBinding.txtCenterTitle
        val progressBar = mDataBinding.progressBar
        //设置自定义的进度条
        progressBar.progressDrawable =
            if (BaseApplication.canUseX5) getContext()?.resources?.getDrawable(R.drawable.progress_bg_green) else
                getContext()?.resources?.getDrawable(R.drawable.progress_bg_blue)

        // Together these cut titles to 15 characters and add "..." after them.
        val titleStartIndex = 0 //标题切割开始索引
        val titleEndIndex = 15 //标题切割结束索引
        val insertStr = "..."
        val insertPosition = 15 //插入位置

        if (buglyWebview == null) {
            // Adapter over mJSBridge whose members report the current URL (or webUrl), report the
            // content description, turn on JavaScript, load a URL and add a JavaScript interface.
            buglyWebview = object : CrashReport.a {
                override fun a(): String {
                    return mJSBridge?.url ?: webUrl ?: ""
                }

                override fun c(): CharSequence {
                    return mJSBridge?.contentDescription ?: ""
                }

                override fun b() {
                    //设置进行bugly的支持
                    mJSBridge?.settings?.javaScriptEnabled = true
                }

                override fun a(url: String?) {
                    mJSBridge?.loadUrl(url)
                }

                override fun a(h5JavaScriptInterface: H5JavaScriptInterface?, tag: String?) {
                    mJSBridge?.addJavascriptInterface(h5JavaScriptInterface, tag)
                }

            }
        }

        mJSBridge?.setOnEventListener(object : X5WebView.OnEventListener {
            override fun onLoadProgress(progress: Int) {
                // The bar is made visible again for each load, since it is hidden once progress
                // reaches 100.
                if (progressBar.visibility != View.VISIBLE) {
                    progressBar.visibility = View.VISIBLE
                }

                progressBar.progress = progress
                if (progress == 100) {
                    progressBar.visibility = View.GONE
                    // The adapter is passed to CrashReport.setJavascriptMonitor each time a page
                    // finishes, and exceptions are caught so a failure cannot break the listener.
                    buglyWebview?.run {
                        try {
                            CrashReport.setJavascriptMonitor(this, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onReceiveTitle(title: String?) {
                // Example: a 20-character title is cut to its first 15 characters, and "..." is
                // inserted at index 15, giving 18 characters. A 10-character title fails both
                // length checks and is shown as it is.
                val strBuilder = StringBuffer(title ?: "")
                if (!title.isNullOrEmpty()) {
                    if (titleStartIndex >= 0 && titleEndIndex >= 0 &&
                        titleStartIndex <= title.length - 1 && titleEndIndex <= title.length
                    ) {
                        //截取字符串
                        if (titleEndIndex == 0 || titleEndIndex > titleStartIndex) {
                            strBuilder.replace(
                                0,
                                strBuilder.length,
                                if (titleEndIndex == 0) title.substring(
                                    titleStartIndex
                                ) else title.substring(titleStartIndex, titleEndIndex)
                            )
                        }
                    }
                    if (insertStr.isNotEmpty() && insertPosition <= strBuilder.length && insertPosition >= 0) {
                        strBuilder.insert(insertPosition, insertStr)
                    }

                    // Null or empty titles leave the old text in place.
                    tvTitle.text = strBuilder.toString()
                }
            }
        })

        // Only the progress value is passed to the helper; the first argument is ignored.
        mJSBridge?.setWhiteScreenCheck { _, pro -> x5Helper?.handleWhiteScreen(pro) }
        // 开启webview调试
        WebView.setWebContentsDebuggingEnabled(AppUtils.isDebug())

        mJSBridge?.run {
            // The marker is added with no separator, straight onto the default user agent.
            settings.userAgentString = settings.userAgentString + "wlhyOS"
        }

        // Debug builds also add " v" plus the API version from HttpUrl.
        if (AppUtils.isDebug()) {
            val apiVersion = HttpUrl.getAPIVersion()
            mJSBridge?.settings?.userAgentString =
                "${mJSBridge?.settings?.userAgentString} v$apiVersion"
        }
        // Called after the adapter and the listener are set, so the first load already goes
        // through the adapter and progress updates reach the bar.
        loadUrl()
        LogcatUtils.d(logTag, "mJSBridge load")
    }


    fun loadUrl() {
        // The URL is read again on each call, so a bundle given later through updateData is used
        // by the next load.
        webUrl = getWebUrl()
        webUrl?.let { loadUrl(it) }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_common_web
    }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    override fun onDestroy() {
        try {
            // The parent is read before the view is removed, and the view is removed from it
            // before destroy().
            val parent = mJSBridge?.parent as? ViewGroup
            this.mJSBridge?.stopLoading()
            parent?.removeView(mJSBridge)
            mJSBridge?.destroy()
            mJSBridge = null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally so the base fragment is torn down even if the web view cleanup
            // throws.
            super.onDestroy()
        }
    }

    override fun onPause() {
        // The web view is paused before the fragment and resumed after it, in onResume below.
        mJSBridge?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mJSBridge?.onResume()
    }

    /**
     * History and form data are cleared first, so back navigation cannot return to the previous
     * URL.
     */
    fun loadUrl(url: String) {
        mJSBridge?.apply {
            clearHistory()
            clearFormData()
        }
        // With the adapter set, its a(url) loads into mJSBridge; only without it is mJSBridge
        // loaded directly.
        buglyWebview?.run {
            buglyWebview?.a(url)
        } ?: mJSBridge?.loadUrl(url)
    }
}
