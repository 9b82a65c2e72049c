package com.zenvetra.driver.common.callback

import com.amap.api.location.AMapLocation

interface LocationCallback {
    //成功返回定位信息，失败返回错误码、错误信息、错误详情
    fun onSuccess(aMapLocation: AMapLocation)

    /***
     * @param code 错误码
     * @param msg 错误信息
     * @param detail 错误信息详情
     */
    fun onFail(code: Int = -1, msg: String = "", detail: String = "")
}
