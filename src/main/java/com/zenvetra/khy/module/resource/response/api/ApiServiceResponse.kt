package com.zenvetra.khy.module.resource.response.api

import com.zenvetra.driver.common.base.BaseResponse

data class ApiServiceResponse<T>(
    val biz_code: String,
    val biz_message: String,
    val data: T
) : BaseResponse<T>() {
    /**
     * Only the exact codes "00000" or "SUCCESS" count as success; any other code, including
     * lowercase, is failure.
     */
    override val isSuccess: Boolean
        get() = biz_code == "00000" || biz_code == "SUCCESS"
    override val responseCode: String
        get() = biz_code
    override val responseMsg: String
        get() = biz_message
    override val responseData: T
        get() = data
}
