/*
 * Opens native screens on a page's request. The handler rejects empty input. parseJsonUri reads
 * "uri", requires the host "native", and dispatches on the exact path to jump helpers. Each helper
 * receives the Uri plus success and fail lambdas that reply to the page. Any failure, including a
 * blank uri, an unknown host or path, or a thrown exception, produces a failure reply.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.khy.module.resource.ext.finish
import com.zenvetra.khy.module.resource.ext.jumpLogin
import com.zenvetra.khy.module.resource.ext.jumpMain
import com.zenvetra.khy.module.resource.ext.jumpPDF
import com.zenvetra.khy.module.resource.ext.jumpScan
import com.zenvetra.khy.module.resource.ext.jumpWeb
import org.json.JSONObject

/**
 * FileName: JumpNativePageBridgeHandler
 */
class JumpNativePageBridgeHandler(val activity: FragmentActivity) : BaseBridgeHandler(){

    private fun parseJsonUri(json: String, function: CallBackFunction?) {
        try {
            val jsonObject = JSONObject(json)
            // A missing "uri" key yields "", which takes the blank-uri failure branch.
            val path = jsonObject.optString("uri","")
            if(path.isNotBlank()) {
                val uri = Uri.parse(path)
                // These lambdas are shared by every branch, so each route answers the page through
                // the same success and failure shapes.
                val success: () -> Unit = { function?.onCallBack(jsonString(SUCCESS)) }
                val fail: (Exception) -> Unit = { function?.onCallBack(jsonExceptionString(it)) }

                LogcatUtils.d("schema_uri", "uri = $uri")

                uri?.apply {
                    val appHost = this.host
                    // The host comparison is exact and case-sensitive, so "Native" falls through
                    // to the host-mismatch failure.
                    if (appHost == "native") {
                        val pathStr = this.path
                        if(pathStr.isNullOrBlank()){
                            LogcatUtils.e("schema_uri", "this path is empty")
                            fail(java.lang.Exception("this path is empty"))
                            return@apply
                        }
                        // Paths must match exactly, including the leading slash, so "/web/" or
                        // "web" reaches the not-match branch.
                        when(pathStr){
                            "/web" -> jumpWeb(this,success, fail)
                            "/pdf" -> jumpPDF(this,success, fail)
                            "/ocr" -> jumpScan(this,success, fail)
                            "/finish" -> finish(this,success, fail)
                            "/main" -> jumpMain(this,success, fail)
                            "/login" -> { jumpLogin(); success() }
                            else -> {
                                val message = "this path($pathStr) not match"
                                LogcatUtils.d("schema_uri", message)
                                fail(java.lang.Exception(message))
                            }
                        }
                    } else {
                        val message = "this host($appHost) not match"
                        LogcatUtils.e("schema_uri", message)
                        fail(java.lang.Exception(message))
                    }
                }
            }else{
                function?.onCallBack(jsonFailString(ERROR,"the uri is null or empty"))
            }
        } catch (ex: Exception) {
            function?.onCallBack(jsonExceptionString(ex))
            LogcatUtils.e(tag, "jumpNativePage::${ex.message}")
        }
    }

    override fun handler(context: Context?, json: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag,"jumpNativePage::${json}")
        // Null or blank input is answered with the localized empty-JSON message and is never
        // parsed.
        if (json.isNullOrBlank()) {
            function?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
        }else{
            parseJsonUri(json,function)
        }
    }
}
