/*
 * Base for bridge handlers that only consume data and always report success once that work
 * returns. handler passes the raw JSON to the subclass's handlerData and then replies with a
 * success payload. Shared helpers serialize JSBridgeData through GsonUtils for success, failure
 * and exception replies. Another helper reads string resources from BaseApplication.sApp.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.model.JSBridgeData

abstract class NonBackBridgeHandler : BridgeHandler {

    /**
     * 日志标签
     * - jsBridge
     */
    val tag = "jsBridge"

    /**
     * 实现JsBridge类名
     */
    val className = javaClass.simpleName

    /**
     * 获取数据
     */
    abstract fun handlerData(json:String?)

    /**
     * 错误响应码
     * -1 失败或者异常
     */
    val ERROR = "-1"

    /**
     * 成功响应码
     * success 成功
     */
    val SUCCESS = "success"

    /**
     * 获取响应数据字符串
     */
    fun dataToString(data: JSBridgeData<*>): String {
        return GsonUtils.gsonString(data)
    }

    /**
     * 获取响应数据字符串--失败返回
     */
    fun jsonFailString(code:String, message:String?): String {
        // Builds the reply from the code, an empty string and the message, in that positional
        // order. A null message is passed through unchanged.
        val data = JSBridgeData<String?>(code, "", message)
        return dataToString(data)
    }

    /**
     * 获取响应数据字符串
     */
    fun <T> jsonString(result: T): String {
        // Only data is named, so JSBridgeData's other fields keep their constructor defaults.
        // jsonString(SUCCESS) therefore wraps "success" as the data.
        val data = JSBridgeData(data = result)
        return dataToString(data)
    }

    /**
     * 获取响应数据字符串
     */
    fun jsonExceptionString(e: Exception): String{
        // An AppException supplies its errorMsg; any other exception supplies message, which may
        // be null. Both use the fixed code "-1", the same value as ERROR.
        val data = if (e is AppException) {
            JSBridgeData<String?>("-1", "", e.errorMsg)
        }else{
            JSBridgeData<String?>("-1", "", e.message)
        }
        return dataToString(data)
    }

    /**
     * 获取字符串资源
     */
    fun getString(resId: Int): String{
        // Requires BaseApplication.sApp to be set before any handler asks for a string.
        return BaseApplication.sApp.getString(resId)
    }

    /**
     * If handlerData throws, the exception leaves before the callback runs, so no success reply is
     * sent.
     */
    override fun handler(context: Context?, json: String?, callback: CallBackFunction?) {
        //数据分析
        handlerData(json)
        //响应结果
        callback?.onCallBack(jsonString(SUCCESS))
    }

}
