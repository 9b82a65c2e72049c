/*
 * Platform checks read the current platform from AppUtils, and the inline form passes the Boolean
 * result to a callback.
 */
package com.zenvetra.khy.module.resource.ext

import android.text.TextUtils
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.response.waybill.WayBillData
import com.zenvetra.khy.module.resource.utils.AppUtils

/**
 * 检查是否选择平台
 */
inline fun checkPlatformId(invoke: (Boolean) -> Unit) = invoke.invoke(checkPlatformId())

/**
 * This is true only for status 50 or 60 when the shipping bill number is non-empty.
 */
fun WayBillData.orderAgain() = arrayOf(50, 60).contains(transportBillStatus)
        && !TextUtils.isEmpty(shippingBillNumber)

/**
 * 检查是否选择平台
 */
fun checkPlatformId() = AppUtils.getCurrentPlatformData().run {
    (this?.platformId ?: HttpUrl.platform) != 0L && this != null
}
