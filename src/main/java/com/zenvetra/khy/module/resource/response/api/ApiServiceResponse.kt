/*
 * Adapts a reply of business code, message and payload to BaseResponse's accessors.
 */
package com.zenvetra.khy.module.resource.response.api

import com.zenvetra.driver.common.base.BaseResponse

data class ApiServiceResponse<T>(
    val biz_code: String,
    val biz_message: String,
    val data: T
) : BaseResponse<T>() {
    /**
     * Either of the two codes counts as success; the comparison is exact and case-sensitive.
     */
    override fun isSuccess(): Boolean = biz_code == "00000" || biz_code == "SUCCESS"

    override fun getResponseCode(): String = biz_code

    override fun getResponseMsg(): String = biz_message

    override fun getResponseData(): T = data
}
