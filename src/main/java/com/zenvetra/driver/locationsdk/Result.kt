/*
 * Wraps a shipping-note result: Success carries only the list, and Failure carries only the code
 * and message, with the other properties null.
 */
package com.zenvetra.driver.locationsdk

import com.hdgq.locationlib.entity.ShippingNoteInfo

/**
 * 封装运单
 *
 */
sealed class Result(val list: List<ShippingNoteInfo>?, val code: String?, val errorMsg: String?) {
    data class Success(val data: List<ShippingNoteInfo>?) : Result(data, null, null)
    data class Failure(val errorCode: String?, val errorMessage: String?) : Result(null, errorCode, errorMessage)
}
