/*
 * Lets an H5 page open the service page. handler ignores the JSON payload, calls
 * H5WebViewModel.jumpService and replies from that call's result lambda. On success it replies and
 * then finishes the page through the view model. On failure it sends the returned message back as
 * an error reply.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel

class JumpServicePageBridgeHandler(private val viewModel: H5WebViewModel):BaseBridgeHandler(){

    /**
     *名称：jumpServicePage
     *描述：无参
     *
     * 描述：h5跳转协议 跳转服务页面，成功后关闭当前页
     */
    override fun handler(context: Context?, json: String?, callback: CallBackFunction?) {
        LogcatUtils.d(tag, "jumpServicePage::$json")
        try {
            viewModel.jumpService{ success, message ->
                if (success) {
                    callback?.onCallBack(jsonString(SUCCESS))
                    // finish comes after onCallBack, so the reply has already been issued when the
                    // page is closed.
                    viewModel.finish() //如果成功，则关闭页面
                }else{
                    callback?.onCallBack(jsonFailString(ERROR, message))
                }
            }
        }catch (e: Exception) {
            // Exceptions thrown while calling jumpService are reported here as an error reply.
            callback?.onCallBack(jsonExceptionString(e))
            LogcatUtils.e(tag, "takePhoto::" + e.message)
        }
    }
}
