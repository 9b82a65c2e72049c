/*
 * Wraps a server reply as a BaseResponse, treating only the code string "00000" as success and
 * passing code, message and data through unchanged.
 */
package com.zenvetra.driver.common.response

import com.zenvetra.driver.common.base.BaseResponse

data class ApiResponse<T>(
    val code: String,
    val message: String,
    val data: T
) :
    BaseResponse<T>() {
    override fun isSuccess(): Boolean {
        return code == "00000"
    }

    override fun getResponseCode(): String {
        return code
    }

    override fun getResponseMsg(): String {
        return message
    }

    override fun getResponseData(): T {
        return data
    }
}
