/*
 * Wraps a token refresh response behind the BaseResponse accessors, reporting success only when
 * code equals "00000".
 */
package com.zenvetra.khy.module.resource.response

import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.khy.module.resource.model.UserLoginData

data class RefreshTokenData(
    val code: String = "",
    val data: UserLoginData? = null,
    val message: String = ""
) : BaseResponse<UserLoginData>() {
    override fun isSuccess(): Boolean {
        return code == "00000"
    }

    override fun getResponseCode(): String {
        return code
    }

    override fun getResponseMsg(): String {
        return message
    }

    override fun getResponseData(): UserLoginData {
        // A missing data field yields a new default UserLoginData, so callers never receive null.
        return data ?: UserLoginData()
    }

}
