/*
 * Passes responseData to success in the caller's scope with no check of its own;
 * executeResponseOnMain calls it only after isSuccess passes.
 */
package com.zenvetra.khy.module.resource.ext

import com.zenvetra.driver.common.base.BaseResponse
import kotlinx.coroutines.CoroutineScope

suspend fun <T> CoroutineScope.invokeSuccess(
    success: suspend CoroutineScope.(T) -> Unit,
    response: BaseResponse<T>
) {
    success(response.responseData)
}
