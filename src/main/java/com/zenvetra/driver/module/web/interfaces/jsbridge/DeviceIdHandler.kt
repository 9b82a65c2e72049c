/*
 * Answers a page's request for the device id. The json argument is never read. viewModel.launch
 * runs appDeviceId, and the reply is either {"deviceId": id} or a failure carrying the error's
 * message.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel
import com.zenvetra.khy.module.resource.ext.launch

/**
 * FileName: DeviceIdHandler
 */
class DeviceIdHandler(private val viewModel: H5WebViewModel) : BaseBridgeHandler() {

    override fun handler(context: Context?, json: String?, function: CallBackFunction?) {
        viewModel.launch(
            { BaseApplication.sApp.appDeviceId() },
            { deviceId -> function?.onCallBack(jsonString(mapOf("deviceId" to deviceId))) },
            { error -> function?.onCallBack(jsonFailString(ERROR, error.message)) }
        )
    }
}
