package com.zenvetra.khy.module.resource.ext

import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.khy.module.resource.http.AppException
import kotlinx.coroutines.CoroutineScope

/**
 * Checks the server envelope for executeResponse: a success hands the payload to [success] on
 * the current dispatcher; any other code is thrown as an AppException carrying the server's code
 * and message, for the caller's error handling.
 */
internal suspend fun <T> CoroutineScope.runResponse(
    response: BaseResponse<T>,
    success: suspend CoroutineScope.(T) -> Unit
) {
    if (!response.isSuccess) {
        throw AppException(response.responseCode, response.responseMsg, response.responseMsg)
    }
    success(response.responseData)
}

/**
 * Sends an error to exactly one handler: [onToken] for the login-expired codes in tokenError,
 * [onError] for every other code; [completion] runs after it.
 */
internal fun notifyError(
    e: AppException,
    onError: (AppException) -> Unit,
    onToken: (AppException) -> Unit,
    completion: () -> Unit
) {
    if (tokenError.contains(e.errCode)) {
        onToken(e)
    } else {
        onError(e)
    }
    completion()
}
