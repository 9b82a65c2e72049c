/*
 * Saves images requested by the web page. The JSON argument is parsed into a list of picUrl
 * strings, and storage permission is then requested through the fragment. Once permission is
 * granted, each url is saved in turn inside the coroutine scope. Parse errors and a permission
 * denial are answered through the call's CallBackFunction, while the final success message goes to
 * the inherited mFunction.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import android.text.TextUtils
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.constant.PERMISSION_STORAGE_GROUP
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.khy.module.resource.utils.GlideUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * 保存图片
 *
 * parameter:String, callback = "picUrl": "xxxxxx" 数组类型的
 *
 */
class SaveImageBridgeHandler(val fragment: BaseFragment<*, *>, private val scope: CoroutineScope) : BaseBridgeHandler() {

    override fun handler(context: Context?, s: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "saveImage::$s")
        super.handler(context, s, function)
        if (s.isNullOrBlank()) {
            function?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
            return
        }
        parseJsonImage(s, function)
    }

    /**
     * 获取全部图片的url
     * 判断权限
     * 保存图片
     */
    private fun parseJsonImage(s: String?, function: CallBackFunction?) {
        try {
            // 解析图片的url
            val pictureArray = JSONArray(s)
            val urlList = mutableListOf<String>()
            for (i in 0 until pictureArray.length()) {
                val obj = pictureArray.optJSONObject(i)
                val picUrl = obj?.optString("picUrl")
                if (!TextUtils.isEmpty(picUrl)) {
                    urlList.add(picUrl!!)
                }
            }
            // An empty url list still goes on to the permission request and, if permission is
            // granted, to the success reply.
            launchPermission(urlList, function)
        } catch (e: Exception) {
            function?.onCallBack(jsonExceptionString(e))
            LogcatUtils.e(tag, "saveImage::${e.message}")
        }
    }

    /**
     * 启动权限申请
     */
    private fun launchPermission(
        urlList: List<String>,
        function: CallBackFunction?
    ) {
        fragment.launcher(PERMISSION_STORAGE_GROUP) { success, _, _ ->
            // 如果允许了权限
            if (success) {
                saveImage(urlList)
            } else {
                // A denial is sent as a normal jsonString reply rather than through
                // jsonFailString.
                function?.onCallBack(jsonString(getString(R.string.please_open_storage_grant)))
            }
        }
    }

    private fun saveImage(urlList: List<String>) {
        scope.launch {
            urlList.forEach {
                fragment.activity?.let { ctx ->
                    GlideUtils.save(ctx, it, toast = true)
                }
                // Pauses 200 ms after each save, so three urls take at least 600 ms before the
                // success reply is sent.
                delay(200)
            }
            // This reply goes to the inherited mFunction rather than the call's function argument,
            // and it sends the plain string without a JSON wrapper.
            mFunction?.onCallBack(getString(R.string.save_success))
        }
    }
}
