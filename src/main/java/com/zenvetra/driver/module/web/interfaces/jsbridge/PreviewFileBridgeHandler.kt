/*
 * Handles a web-page request to preview an attachment. It reads a url from the JSON argument,
 * downloads the file through DownloadManager and opens the local copy with the QbSdk file reader.
 * Control passes from handler to parseJsonPdfUrl, then downloadFile, then the download listener
 * and finally openFile. The fragment's loading indicator is shown when parsing starts and
 * dismissed before each reply below. Every outcome is reported to the page through the same
 * CallBackFunction.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.smallbuer.jsbridge.core.CallBackFunction
import com.tencent.smtt.sdk.QbSdk
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.DownloadFileListener
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.fragment.H5WebFragment
import com.zenvetra.khy.module.resource.utils.DownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * 预览附件
 *
 */
class PreviewFileBridgeHandler(
    val fragment: H5WebFragment,
    val scope: CoroutineScope
) : BaseBridgeHandler() {

    /**
     * Null or blank input is rejected before the loading indicator is shown, so this path has
     * nothing to dismiss.
     */
    override fun handler(context: Context?, s: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "previewFile::$s")
        super.handler(context, s, function)
        if (s.isNullOrBlank()) {
            function?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
            return
        }
        parseJsonPdfUrl(s, function)
    }

    private fun parseJsonPdfUrl(s: String?, function: CallBackFunction?) {
        // loading
        fragment.showLoading()
        try {
            // A missing url key yields the empty default, and malformed JSON throws into the catch
            // below. For example, {"url":" "} parses but counts as blank and takes the failure
            // branch.
            val pdfUrl = JSONObject(s).optString("url", "")
            if (pdfUrl.isNotBlank()) {
                downloadFile(pdfUrl, function)
            } else {
                // dismiss loading
                fragment.dismissLoading()
                function?.onCallBack(jsonFailString(ERROR, "the pdf url is null or empty"))
            }
        } catch (e: Exception) {
            // dismiss loading
            fragment.dismissLoading()
            function?.onCallBack(jsonFailString(ERROR, e.message))
        }
    }

    /**
     * 下载附件
     */
    private fun downloadFile(s: String, function: CallBackFunction?) {
        // The download only starts while the fragment is attached to an activity, and that
        // activity is also the context passed to the download.
        fragment.activity?.apply {
            DownloadManager.INSTANCE.downloadFile(
                this, s, listener = object : DownloadFileListener { // 下载成功
                    override fun onSuccess(file: File?) {
                        LogcatUtils.d("file = ${file?.absolutePath}")
                        // A success event that carries no file, or whose path no longer exists, is
                        // reported to the page as a failure.
                        if (file == null || !file.exists()) {
                            // dismiss loading
                            fragment.dismissLoading()
                            function?.onCallBack(jsonFailString(ERROR, "download file fail"))
                        } else {
                            openFile(file, function)
                        }
                    }

                    // 下载失败

                    override fun onFail(e: Exception?) {
                        // dismiss loading
                        fragment.dismissLoading()
                        function?.onCallBack(jsonFailString(ERROR, e?.message))
                    }
                }
            )
        }
    }

    private fun openFile(file: File, function: CallBackFunction?) {
        // Opening the file runs as a coroutine in the injected scope, so it is tied to that
        // scope's lifetime and cancellation.
        scope.launch {
            //设置本地和在线文件
            val params = HashMap<String, String>()
            params["local"] = "false"// 如果打开线上文件地址，则需要此参数，为true是本地文件，為false是線上文件
            val obj = JSONObject()
            try {
                obj.put("pkgName", BaseApplication.sApp.applicationContext.packageName)
            } catch (e: JSONException) {
                function?.onCallBack(jsonFailString(ERROR, e.message))
            }
            params["menuData"] = obj.toString()

            fragment.activity?.apply {
                val version = QbSdk.getMiniQBVersion(this)
                val isSuccess = QbSdk.openFileReader(this, file.absolutePath, params, null)
                // dismiss loading
                fragment.dismissLoading()
                // The reply is a success string whatever openFileReader returned. Its result and
                // the QbSdk version only appear as text inside the message for the page.
                function?.onCallBack(jsonString("QbSdk version is $version,open file reader is $isSuccess "))
            }
        }
    }
}
