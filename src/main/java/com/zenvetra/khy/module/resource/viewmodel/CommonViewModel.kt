package com.zenvetra.khy.module.resource.viewmodel

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.network.NetworkUtil
import com.zenvetra.driver.common.utils.ConcurrencyShare
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.provider.AppRouterBundle
import com.zenvetra.driver.provider.AppRouterCode
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.exception.NetworkNotAvailableException
import com.zenvetra.khy.module.resource.exception.ResponseDataNullException
import com.zenvetra.khy.module.resource.ext.HTTP_TAG
import com.zenvetra.khy.module.resource.ext.tokenError as tokenErrorCodes
import com.zenvetra.khy.module.resource.http.ApiError
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.http.ExceptionHandle
import com.zenvetra.khy.module.resource.model.AppVersionData
import com.zenvetra.khy.module.resource.model.ShippingInfoData
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData
import com.zenvetra.khy.module.resource.response.center.DriverRealNameAuthVO
import com.zenvetra.khy.module.resource.response.center.DriverReviewConfigVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * View model base with the common repository and the request flow used by the screens.
 *
 * request(...) runs the block on IO and the callbacks on the main thread:
 * - no network: the error path gets ApiError.NETWORK_NOT_AVAILABLE, nothing is sent;
 * - code "00000" with data: success(data), then complete; success with null data is the error
 *   ApiError.DATA_NULL;
 * - a login-expired code (tokenError: RBAC000, RBAC001, RBAC003, 401, 1007): the tokenError
 *   callback if given, otherwise loadingChange.tokenIdentityDialog, whose popup sends the user to
 *   log in again; then complete;
 * - any other server code or a transport failure (mapped by ExceptionHandle): the error callback;
 *   without one the message is toasted (errorToast overrides that) and refreshing stops; then
 *   complete.
 * With the dialog flag the loading dialog is shown for the request. With a request code, calls
 * with the same code made while one is running share its result (ConcurrencyShare).
 *
 * The overloads differ only in the parameter names the screens use for the same roles.
 */
open class CommonViewModel : BaseViewModel() {

    open val repo: CommonRepository by lazy { CommonRepository() }

    /**
     * App version offered by the server (getNewAppVersion); observers start the update, which
     * itself skips versions that are not newer.
     */
    val appVersionData = EventLiveData<AppVersionData>()

    /**
     * 获取最新版本
     */
    open fun getNewAppVersion() {
        launchRequest({ repo.getNewAppVersion() }, {
            appVersionData.postValue(it)
        }, {
            LogcatUtils.e(tag, "$className::getNewAppVersion fail,errorCode = ${it.errCode},errorMsg = ${it.errorMsg}")
        }, isShowDialog = false)
    }

    /**
     * 人脸识别配置: calls [callback] with the "face" switch of the driver review config. On a
     * failure the error is shown and [callback] is not called.
     */
    fun getFaceConfig(callback: (Boolean) -> Unit) {
        launchRequest({ repo.getDriverReviewConfig() }, { json ->
            val config = Gson().fromJson(json, DriverReviewConfigVO::class.java)
            callback(config?.face == true)
        })
    }

    /**
     * Device check before an action that needs the verified driver on this device. With face
     * recognition on and a device id at hand, live detection is needed when the real-name record
     * is bound to another device, or unbound while this device is already in use by someone
     * else; then, if [isJump], the live detection page opens and [callback] is not called.
     * Otherwise [callback] runs.
     */
    fun checkFaceConfig(realNameAuthVO: DriverRealNameAuthVO, isJump: Boolean, callback: () -> Unit) {
        getFaceConfig { faceConfig ->
            val appDeviceId = BaseApplication.sApp.appDeviceId()
            val needLiveDetect = faceConfig && appDeviceId.isNotBlank() &&
                    ((realNameAuthVO.bindDevice && appDeviceId != realNameAuthVO.deviceId)
                            || (!realNameAuthVO.bindDevice && realNameAuthVO.currentDeviceUsed))
            if (!needLiveDetect) {
                callback()
            } else if (isJump) {
                KhyAppRouter.jumpLogin(Bundle().apply {
                    putInt(AppRouterBundle.LOGIN_REQUEST_CODE, AppRouterCode.LIVE_DETECT_REQUEST_CODE)
                })
            }
        }
    }

    /**
     * 获取税源配置 (open SDK credentials of a company).
     */
    fun getTaxSourceConfig(
        companyId: String,
        success: (TaxSourceConfigData) -> Unit,
        error: (AppException) -> Unit
    ) {
        launchRequest({ repo.getTaxSourceConfig(companyId) }, success, error)
    }

    /**
     * 上报装卸货位置: reported in the background; a failure is only logged.
     */
    fun loadAndUnloadPositionMessage(shippingInfoData: ShippingInfoData) {
        launchRequest({ repo.loadAndUnloadPositionMessage(shippingInfoData) }, {
            LogcatUtils.d(tag, "$className::loadAndUnloadPositionMessage success")
        }, {
            LogcatUtils.e(tag, "$className::loadAndUnloadPositionMessage fail,errorCode = ${it.errCode},errorMsg = ${it.errorMsg}")
        }, isShowDialog = false)
    }

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit
    ): Job = launchRequest(block, success)

    /**
     * [errorBlock], when given, also receives the login-expired codes (the login screens read
     * RBAC001 as "not registered").
     */
    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        resultBlock: (T & Any) -> Unit,
        errorBlock: ((AppException) -> Unit)? = null
    ): Job = launchRequest(block, resultBlock, error = errorBlock, tokenError = errorBlock)

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit,
        error: ((AppException) -> Unit)? = null,
        complete: (() -> Unit)? = null,
        isShowDialog: Boolean = true,
        requestCode: String? = null
    ): Job = launchRequest(block, success, error, complete, isShowDialog, requestCode = requestCode)

    fun <T> request(
        request: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit,
        error: ((AppException) -> Unit)? = null,
        errorToast: Boolean,
        tokenError: ((AppException) -> Unit)? = null,
        obtainCode: String? = null
    ): Job = launchRequest(
        request, success, error, errorToast = errorToast, tokenError = tokenError, requestCode = obtainCode
    )

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit,
        first: Boolean,
        onComplete: () -> Unit
    ): Job = launchRequest(block, success, complete = onComplete, isShowDialog = first)

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        onSuccess: (T & Any) -> Unit,
        isToast: Boolean
    ): Job = launchRequest(block, onSuccess, isShowDialog = isToast)

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        isYunJia: Boolean,
        onSuccess: (T & Any) -> Unit
    ): Job = launchRequest(block, onSuccess, isShowDialog = isYunJia)

    fun <T> request(
        onRequest: suspend () -> BaseResponse<T>,
        onSuccess: (T & Any) -> Unit,
        onComplete: () -> Unit
    ): Job = launchRequest(onRequest, onSuccess, complete = onComplete)

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        onCompletion: () -> Unit,
        onSuccess: (T & Any) -> Unit
    ): Job = launchRequest(block, onSuccess, complete = onCompletion)

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit,
        error: (AppException) -> Unit,
        loadingIsShown: Boolean,
        loadingFullText: String = DEFAULT_LOADING_MESSAGE
    ): Job = launchRequest(block, success, error, isShowDialog = loadingIsShown, loadingMessage = loadingFullText)

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit,
        error: (AppException) -> Unit,
        loadingTitle: String = DEFAULT_LOADING_MESSAGE,
        isLoading: Boolean
    ): Job = launchRequest(block, success, error, isShowDialog = isLoading, loadingMessage = loadingTitle)

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit,
        isShowDialog: Boolean = true,
        tag: String? = null,
        finallyBlock: () -> Unit
    ): Job = launchRequest(block, success, complete = finallyBlock, isShowDialog = isShowDialog, requestCode = tag)

    private fun <T> launchRequest(
        block: suspend () -> BaseResponse<T>,
        success: (T & Any) -> Unit,
        error: ((AppException) -> Unit)? = null,
        complete: (() -> Unit)? = null,
        isShowDialog: Boolean = true,
        loadingMessage: String = DEFAULT_LOADING_MESSAGE,
        errorToast: Boolean? = null,
        tokenError: ((AppException) -> Unit)? = null,
        requestCode: String? = null
    ): Job {
        // viewModelScope runs on the main thread; only the block is moved to IO
        return viewModelScope.launch {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                onRequestError(
                    ExceptionHandle.handleException(NetworkNotAvailableException()),
                    error, complete, errorToast, tokenError
                )
                return@launch
            }
            if (isShowDialog) loadingChange.showDialog.value = loadingMessage
            try {
                val response = withContext(Dispatchers.IO) {
                    if (requestCode == null) block()
                    else ConcurrencyShare.globalInstance.joinPreviousOrRun(requestCode, block)
                }
                if (isShowDialog) loadingChange.dismissDialog.value = true
                if (!response.isSuccess) {
                    throw AppException(response.responseCode, response.responseMsg, response.responseMsg)
                }
                val data = response.responseData
                    ?: throw AppException(ApiError.DATA_NULL, ResponseDataNullException())
                success(data)
                complete?.invoke()
            } catch (e: CancellationException) {
                // the view model is cleared: no callback runs
                if (isShowDialog) loadingChange.dismissDialog.value = false
                throw e
            } catch (e: Throwable) {
                if (isShowDialog) loadingChange.dismissDialog.value = false
                onRequestError(ExceptionHandle.handleException(e), error, complete, errorToast, tokenError)
            }
        }
    }

    private fun onRequestError(
        e: AppException,
        error: ((AppException) -> Unit)?,
        complete: (() -> Unit)?,
        errorToast: Boolean?,
        tokenError: ((AppException) -> Unit)?
    ) {
        LogcatUtils.e(HTTP_TAG, "$className::request fail,errorCode = ${e.errCode},errorMsg = ${e.errorMsg},errorLog = ${e.errorLog}")
        if (tokenErrorCodes.contains(e.errCode)) {
            if (tokenError != null) {
                tokenError(e)
            } else {
                loadingChange.tokenIdentityDialog.value = e.errorMsg
            }
        } else {
            if (errorToast ?: (error == null)) e.errorMsg.toasty()
            if (error != null) {
                error(e)
            } else {
                stopRefreshLoad()
            }
        }
        complete?.invoke()
    }

    private companion object {
        const val DEFAULT_LOADING_MESSAGE = "请求网络中..."
    }
}
