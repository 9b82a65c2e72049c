/*
 * Builds and sends settings-related API calls: private helpers pack parameters into RqCommonModel,
 * getBody turns that model into the request body, and getNotNullData wraps each ApiService
 * response together with a fallback of the result type, false for Boolean results and an empty
 * string for the verification-code call.
 */
package com.zenvetra.driver.module.setting.data.repository

import com.zenvetra.driver.common.base.RqCommonModel
import com.zenvetra.driver.common.response.ApiResponse
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.http.getApiService

class SettingRepository : CommonRepository() {

    suspend fun authLogOut(): ApiResponse<Boolean> =
        getNotNullData(getApiService().authLogout(), false)

    suspend fun authRefresh(): ApiResponse<Boolean> =
        getNotNullData(getApiService().authRefresh(), false)

    private fun getPhoneModel(phone: String?): RqCommonModel =
        RqCommonModel().apply { withString("phone", phone) }

    /**
     * driverId may be null and is forwarded as is, and phone and verificationCode are chained onto
     * the result of the first withString call.
     */
    private fun getChangedPhoneModel(id: Long?, phone: String?, verCode: String?): RqCommonModel =
        RqCommonModel().apply {
            withNumber("driverId", id)
            withString("phone", phone).withString("verificationCode", verCode)
        }


    suspend fun getVerificationCode(phone: String): ApiResponse<String> =
        getNotNullData(getApiService().getVerificationCode(getBody(getPhoneModel(phone))), "")


    suspend fun changeDriverPhone(id: Long?, phone: String, verCode: String): ApiResponse<Boolean> =
        getNotNullData(getApiService().changeDriverPhone(getBody(getChangedPhoneModel(id, phone, verCode))), false)

    suspend fun removeRealNameInfo():ApiResponse<Boolean> =getNotNullData(getApiService().removeRealNameInfo(), false)
}
