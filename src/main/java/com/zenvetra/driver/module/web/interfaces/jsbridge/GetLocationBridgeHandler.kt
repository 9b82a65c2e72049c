/*
 * Serves a page's location request. The handler forwards the request to super.handler, then inside
 * launchWhenStarted asks the fragment for the location permission group. In the permission
 * callback it starts a one-shot location whose outcome reaches the page through locationCallback.
 * The callback replies via the inherited mFunction instead of the function passed in, so whatever
 * mFunction holds when the fix arrives receives the answer.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.amap.api.location.AMapLocation
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.constant.PERMISSION_LOCATION_GROUP
import com.zenvetra.driver.common.ext.launchWhenStarted
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.web.R
import com.zenvetra.khy.module.resource.model.GetLocationData

/**
 * FileName: GetLocationBridgeHandler
 * des:JS 调用获取地理位置
 */
class GetLocationBridgeHandler(val fragment: BaseFragment<*, *>) : BaseBridgeHandler() {

    /**
     * A single instance is created per handler and reused by every request. It reads mFunction at
     * result time, not at request time.
     */
    private val locationCallback = object : LocationCallback {
        override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
            LogcatUtils.d(tag,"getLocation::onFail[errorCode = $errorCode,errorDetail = $errorDetail]")
            // The numeric error code becomes the failure code string, and errorDetail becomes the
            // failure message.
            mFunction?.onCallBack(jsonFailString(errorCode.toString(), errorDetail))
        }

        override fun onSuccess(result: AMapLocation) {
            LogcatUtils.d(tag,"getLocation::onSuccess[userLat = ${result.latitude},userLng = ${result.longitude}],mFunction == null is ${mFunction == null}")
            // The reply is a serialized GetLocationData carrying latitude, longitude and the
            // locationType reported by AMapLocation.
            mFunction?.onCallBack(
                jsonString(
                    GetLocationData(
                        userLat = result.latitude,
                        userLng = result.longitude,
                        locationType = result.locationType
                    )
                )
            )
        }
    }

    override fun handler(context: Context?, json: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag,"getLocation::${json}")
        super.handler(context, json, function)
        launchWhenStarted(fragment) {
            fragment.launcher(PERMISSION_LOCATION_GROUP) { isSuccess, granted, deniedForever ->
                if (!isSuccess) toasty(R.string.please_open_location_grant)
                LocationHelper.INSTANCE.startOnceLocation(locationCallback)
            }
        }
    }
}
