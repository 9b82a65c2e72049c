/*
 * Turns a failed BaseResponse into a thrown AppException, and otherwise hands its data to the
 * success callback on the main dispatcher.
 */
package com.zenvetra.khy.module.resource.ext

import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.khy.module.resource.http.AppException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行响应回调，在主线程中运行
 */
suspend fun <T> CoroutineScope.executeResponseOnMain(
    response: BaseResponse<T>,
    success: suspend CoroutineScope.(T) -> Unit
) {
    // Throwing sends the failure out to the caller's coroutine instead of any callback;
    // responseMsg fills both message arguments.
    if (!response.isSuccess()) {
        throw AppException(
            response.responseCode,
            response.responseMsg,
            response.responseMsg
        )
    }

    // Switching to Dispatchers.Main lets success touch UI, and this suspends until success
    // returns.
    withContext(Dispatchers.Main){
        invokeSuccess(success, response)
    }
}
