/*
 * Lets a page show a native toast. The handler rejects null or blank input. parseJsonMsg then
 * reads "msg" and replies success once the toast is shown, a failure when the message is blank, or
 * an exception payload when the JSON cannot be parsed.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.web.R
import org.json.JSONObject

/**
 * FileName: CallAndroidBridgeHandler
 * des:js 调用 安卓原生
 */
class CallAndroidBridgeHandler : BaseBridgeHandler(){

    /**
     * 解析json json ={"msg":"toast"}
     */
    private fun parseJsonMsg(json: String, function: CallBackFunction?) {
        try {
            val jsonObject = JSONObject(json)
            // A missing "msg" key yields "", so a missing message and a blank message both reach
            // the failure branch.
            val msg = jsonObject.optString("msg","")
            if(msg.isNotBlank()){
                toasty(msg)
                function?.onCallBack(jsonString(SUCCESS))
            }else{
                function?.onCallBack(jsonFailString(ERROR,"ths msg is null or empty"))
            }
        } catch (ex: Exception) {
            function?.onCallBack(jsonExceptionString(ex))
            LogcatUtils.e(tag,"callAndroid::${ex.message}")
        }
    }


    override fun handler(context: Context?, json: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag,"callAndroid::$json")
        if (json.isNullOrBlank())
            function?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
        else parseJsonMsg(json, function)
    }
}
