/*
 * Builds request parameters for the driver's login, registration and verification-code calls,
 * sends them through the shared apiService and returns the responses with their data made
 * non-null. The code request is built from an RqCommonModel and wrapped with getBody, while the
 * login calls pass plain string maps with username, password and grant_type keys. The platform
 * config and driver auth queries take no parameters.
 */
package com.zenvetra.driver.module.login.data.repository

import com.zenvetra.driver.common.base.RqCommonModel
import com.zenvetra.driver.common.response.ApiResponse
import com.zenvetra.driver.common.utils.MD5Utils
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.http.apiService
import com.zenvetra.khy.module.resource.model.UserLoginData
import com.zenvetra.khy.module.resource.response.PlatformConfigData
import com.zenvetra.khy.module.resource.response.center.DriverRealNameAuthVO
import com.zenvetra.khy.module.resource.utils.AppUtils

class LoginRepository : CommonRepository() {

    // Receiver forms of BaseRepository.getNotNullData: null data becomes a new T() or the given default.
    private inline fun <reified T : Any> ApiResponse<T>.getNotNullData(): ApiResponse<T> = getNotNullData(this, T::class.java)

    /**
     * JvmName gives this overload its own JVM method name, and Kotlin callers still write
     * getNotNullData with an explicit default instance.
     */
    @JvmName("notNullDataOr")
    private fun <T> ApiResponse<T>.getNotNullData(t: T): ApiResponse<T> = getNotNullData(this, t)

    suspend fun sendCode(mobile: String): ApiResponse<String> {
        val paramsMap = getSendCodeModel(mobile)
        val body = getBody(paramsMap)
        return apiService.sendCode(body).getNotNullData()
    }

    //登录、注册
    suspend fun loginRegister(mobile: String, code: String): ApiResponse<UserLoginData> {
        val paramsMap: Map<String, String> = getLoginRegisterMap(mobile, code)
        return apiService.loginRegister(paramsMap).getNotNullData()
    }

    //密码登录
    suspend fun passwordLogin(mobile: String, password: String): ApiResponse<UserLoginData> {
        val paramsMap: Map<String, String> = getPassWordLoginMap(mobile, password)
        // Posts to the same endpoint as the deprecated verCodeLogin, but with the MD5-hashed
        // password and grant_type "password" instead of the raw code and "mobile".
        return apiService.verCodeLogin(paramsMap).getNotNullData()
    }

    /**
     * At ERROR level, any Kotlin call to verCodeLogin fails to compile, so the method stays only
     * as a declaration.
     */
    @Deprecated(
        message = "scrap this api interface",
        replaceWith = ReplaceWith("loginRegister()"),
        level = DeprecationLevel.ERROR
    )
    suspend fun verCodeLogin(mobile: String, code: String): ApiResponse<UserLoginData> {
        val paramsMap: Map<String, String> = getLoginMap(mobile, code)
        return apiService.verCodeLogin(paramsMap).getNotNullData()
    }

    /**
     * The SMS code is sent in the password field, and grant_type "mobile" marks it as a code
     * login.
     */
    private fun getLoginMap(mobile: String, code: String): MutableMap<String, String> {
        return mutableMapOf(
            "username" to mobile,
            "password" to code,
            "grant_type" to "mobile"
        )
    }

    //注册登录接口参数
    private fun getLoginRegisterMap(mobile: String, code: String): MutableMap<String, String> {
        // The code goes unhashed under the same grant_type as password login, but to a different
        // endpoint than passwordLogin uses.
        return mutableMapOf(
            "username" to mobile,
            "password" to code,
            "grant_type" to "password",
        )
    }

    //密码登录接口参数，密码经MD5处理
    private fun getPassWordLoginMap(mobile: String, password: String): MutableMap<String, String> {
        val encryptPwd = MD5Utils.digest(password)
        return mutableMapOf(
            "username" to mobile,
            "password" to encryptPwd,
            "grant_type" to "password"
        )
    }

    /**
     * withString returns the model, so both fields can be added in one chain.
     */
    private fun getSendCodeModel(mobile: String): RqCommonModel {
        return RqCommonModel()
            .withString("mobile", mobile)
            .withString("appName", AppUtils.getAppName())
    }


    suspend fun getPlatformConfig(): ApiResponse<PlatformConfigData> {
        // Passes an explicit PlatformConfigData() instead of using the reified form.
        return apiService.getPlatformConfig().getNotNullData(PlatformConfigData())
    }

    // 司机获取权限的返回对象直接使用DriverRealNameAuthVO
    suspend fun getDriverAuthInfo(): ApiResponse<DriverRealNameAuthVO> {
        return apiService.getDriverAuthInfo().getNotNullData()
    }
    /**
     * Returns the same DriverRealNameAuthVO type as getDriverAuthInfo, but calls a separate
     * real-name endpoint.
     */
    suspend fun getRealNameInfo(): ApiResponse<DriverRealNameAuthVO> {
        return apiService.getDriverRealNameInfo().getNotNullData()
    }

}
