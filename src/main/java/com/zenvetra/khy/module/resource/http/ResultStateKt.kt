/*
 * Turns network results and errors into ResultState values posted to LiveData holders, with one
 * set of helpers for MutableLiveData and one for EventLiveData. paresResult posts success only
 * when the BaseResponse reports success and has non-null data. A success with null data becomes
 * ApiError.DATA_NULL, and any other response becomes an AppException carrying the server code and
 * message. paresException passes other throwables through ExceptionHandle.handleException.
 */
package com.zenvetra.khy.module.resource.http

import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.khy.module.resource.exception.ResponseDataNullException
import java.util.concurrent.CancellationException

/**
 * postValue can be called from any thread; if several posts happen before the main thread runs,
 * observers see only the last one.
 */
fun <T> MutableLiveData<ResultState<T>>.paresException(e: Throwable) {
    // A cancelled request posts nothing, so observers keep their previous state.
    if (e is CancellationException) {
        // 请求已取消，不分发错误
        e.message
    } else {
        this.postValue(ResultState.onAppError(ExceptionHandle.handleException(e)))
    }
}

fun <T> MutableLiveData<ResultState<T>>.paresResult(result: BaseResponse<T>) {
    when {
        result.isSuccess() -> {
            // A successful response with null data is reported as an error, not as an empty
            // success.
            if (result.getResponseData() != null) {
                this.postValue(ResultState.onAppSuccess(result.getResponseData()))
            } else {
                this.postValue(
                    ResultState.onAppError(
                        AppException(
                            ApiError.DATA_NULL,
                            ResponseDataNullException()
                        )
                    )
                )
            }
        }
        else -> {
            // Uses the code and message from the response itself, not from an exception.
            this.postValue(
                ResultState.onAppError(
                    AppException(
                        result.getResponseCode(),
                        result.getResponseMsg()
                    )
                )
            )
        }
    }
}

// 扩展EventLiveData
fun <T> EventLiveData<ResultState<T>>.paresException(e: Throwable) {
    // Same handling as the MutableLiveData version, applied to EventLiveData.
    if (e is CancellationException) {
        // 请求已取消，不分发错误
        e.message
    } else {
        this.postValue(ResultState.onAppError(ExceptionHandle.handleException(e)))
    }
}

/**
 * Same success, null-data and failure branches as the MutableLiveData version above.
 */
fun <T> EventLiveData<ResultState<T>>.paresResult(result: BaseResponse<T>) {
    when {
        result.isSuccess() -> {
            if (result.getResponseData() != null) {
                this.postValue(ResultState.onAppSuccess(result.getResponseData()))
            } else {
                this.postValue(
                    ResultState.onAppError(
                        AppException(
                            ApiError.DATA_NULL,
                            ResponseDataNullException()
                        )
                    )
                )
            }
        }
        else -> {
            this.postValue(
                ResultState.onAppError(
                    AppException(
                        result.getResponseCode(),
                        result.getResponseMsg()
                    )
                )
            )
        }
    }
}

/**
 * Wraps any value, null included, as a success without checking it.
 */
fun <T> MutableLiveData<ResultState<T>>.paresResult(result: T) {
    this.postValue(ResultState.onAppSuccess(result))
}
