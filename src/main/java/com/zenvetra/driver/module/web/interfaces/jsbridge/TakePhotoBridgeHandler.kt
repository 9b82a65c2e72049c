package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel
import org.json.JSONObject

/**
 * @description 拍照
 */
open class TakePhotoBridgeHandler(fragment: BaseFragment<*, *>, viewModel: H5WebViewModel) :
    PictureSelectorBridgeHandler(fragment, viewModel) {

    /**
     * These fields keep their values between calls. If data is null, the previous call's values
     * are used.
     */
    private var type: Int = 0
    private var isFrontCamera = false

    override fun handler(context: Context?, data: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "takePhoto json = $data")
        super.handler(context, data, function)
        data?.run {
            try {
                val json = JSONObject(data)
                isFrontCamera = json.optBoolean("isFront", false)
                type = json.optInt("type", 0)
            } catch (e: Exception) {
                // After a parse failure, the page gets the exception and no camera opens.
                function?.onCallBack(jsonExceptionString(e))
                LogcatUtils.e(tag, "takePhoto::${e.message}")
                return
            }
        }
        requestPermission()
    }

    /**
     * This uses the type and camera choice stored by the last handler call.
     */
    override fun open() {
        preTips(type) {
            takePhoto(type, isFrontCamera)
        }
    }
}
