/*
 * Runs network requests as coroutines on Dispatchers.IO. Each one takes a suspend block that
 * returns a BaseResponse and sends the outcome to a LiveData ResultState or to success, error,
 * token and completion callbacks. In the callback variants, the device's network is checked first
 * and the block is skipped when it is offline. A returned response is then passed to
 * executeResponse on Main. Any thrown exception is turned into an AppException on IO by
 * ExceptionHandle and handed to notifyError on Main through executeError. The BaseViewModel
 * callback variant also shows and hides a loading dialog, and can merge calls by key through
 * ConcurrencyShare.
 */
package com.zenvetra.khy.module.resource.ext

import android.app.Service
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.network.NetworkUtil
import com.zenvetra.driver.common.utils.ConcurrencyShare
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.khy.module.resource.exception.NetworkNotAvailableException
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.http.ExceptionHandle
import com.zenvetra.khy.module.resource.http.ResultState
import com.zenvetra.khy.module.resource.http.paresException
import com.zenvetra.khy.module.resource.http.paresResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Log tag used by the default onError and OnCompletion callbacks below.
 */
const val HTTP_TAG = "HttpLog"

/**
 * 请求结果过滤，判断请求服务器请求结果，结果不是成功，则解析异常
 */
suspend fun <T> executeResponse(
    response: BaseResponse<T>,
    success: suspend CoroutineScope.(T) -> Unit
) {
    // The runResponse step, including the caller's success lambda, runs on Main, as the error
    // path's callbacks do, so it may set LiveData values and touch views. Exceptions propagate
    // unchanged to the caller.
    withContext(Dispatchers.Main) {
        coroutineScope {
            try {
                runResponse(response, success)
            } catch (e : Exception){
                throw e
            }

        }
    }
}


val tokenError = arrayOf("RBAC000", "RBAC001", "RBAC003", "401", "1007")

/**
 * The exception is passed as a factory so that ExceptionHandle.handleException runs on IO rather
 * than on Main. Only notifyError, which receives onError, onToken and completion, is switched to
 * Main.
 */
internal suspend fun executeError(
    e: () -> AppException,
    onError: (AppException) -> Unit,
    onToken: (AppException) -> Unit,
    completion: () -> Unit
) {
    withContext(Dispatchers.IO) {
        val exception = e()
        withContext(Dispatchers.Main) {
            notifyError(exception, onError, onToken, completion)
        }
    }
}


/**
 * The block here is not suspending and runs on IO. Its value or thrown Throwable is delivered on
 * Main. runCatching catches every Throwable, so error sees any failure from block. The default
 * error does nothing.
 */
fun <T> BaseViewModel.launch(
    block: () -> T,
    success: (T) -> Unit,
    error: (Throwable) -> Unit = {}
) {
    viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            block()
        }.onSuccess {
            withContext(Dispatchers.Main) {
                success(it)
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                error(it)
            }
        }
    }
}


/**
 * 作用在于对结果集进行自动判空处理，并自定义加载框，自动判断异常类型
 */
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    resultState: MutableLiveData<ResultState<T>>,
    isShowDialog: Boolean = false,
    loadingMessage: String = "请求网络中..."
): Job {
    // The loading state is posted from the IO thread, hence postValue. An exception thrown by
    // block after loading was posted still reaches paresException. Both paresResult and
    // paresException are called on this IO coroutine, not on Main.
    return viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            if (isShowDialog){
                resultState.postValue(ResultState.onAppLoading(loadingMessage))
            }
            //请求体 块是一个返回网络返回的BaseResponse
            block()
        }
            .onSuccess {
                //请求成功后的业务处理
                resultState.paresResult(it)
            }
            .onFailure {
                //请求失败的异常抓取
                resultState.paresException(it)
            }
    }
}

/**
 * Follows the same steps as Service.request further down. Only the default onTokenOut differs:
 * here it shows the error message as a toast.
 */
fun <T> Service.requestData(
    scope: CoroutineScope,
    block: suspend () -> BaseResponse<T>,
    onSuccess: (T) -> Unit,
    onError: (AppException) -> Unit = {
        LogcatUtils.e(HTTP_TAG, it.errorLog)
        it.errorMsg.toasty()
    },
    OnCompletion: () -> Unit = { LogcatUtils.d(HTTP_TAG, "OnCompletion") },
    onTokenOut: (AppException) -> Unit = {it.errorMsg.toasty()}
): Job {
    return scope.launch(Dispatchers.IO){
        //在后台线程进行数据请求（实际执行block）
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.sApp)){
            executeError( {
                ExceptionHandle.handleException(NetworkNotAvailableException())
            },onError,onTokenOut,OnCompletion)
            return@launch
        }
        runCatching {
            //请求体 块是一个返回网络返回的BaseResponse
            block()
        }.onSuccess {
            // This inner runCatching catches exceptions from runResponse, onSuccess and
            // OnCompletion alike. So a throwing onSuccess is reported through executeError as if
            // the request had failed. On this path, OnCompletion runs only after onSuccess returns
            // normally.
            runCatching { //监听执行resp.success
                executeResponse(it) { data ->
                    onSuccess(data)
                    OnCompletion()
                }
            }.exceptionOrNull()?.let {
                executeError({ ExceptionHandle.handleException(it) }, onError, onTokenOut, OnCompletion)
            }
        }.onFailure {
            // The imported CancellationException is the JVM type that coroutine cancellation
            // throws. It is only logged: none of onError, onTokenOut or OnCompletion is called, so
            // cancelling the scope leaves the caller's callbacks silent.
            when (it) {
                is CancellationException -> Log.d("wlhyos error", it.message.toString())
                else -> {
                    executeError(
                        { ExceptionHandle.handleException(it) },
                        onError,
                        onTokenOut,
                        OnCompletion
                    )
                }
            }

        }
    }

}

//////////////////////////////////带加载框的方式////////////////////////////////

fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    onSuccess: (T) -> Unit,
    onError: (AppException) -> Unit = {
        LogcatUtils.e(HTTP_TAG, it.errorLog)
        it.errorMsg.toasty()
        stopRefreshLoad()
    },
    OnCompletion: () -> Unit = { LogcatUtils.d(HTTP_TAG, "OnCompletion") },
    isShowDialog: Boolean = true,
    loadingMessage: String = "请求网络中...",
    onTokenOut: (AppException) -> Unit = { loadingChange.tokenIdentityDialog.postValue(it.errorMsg)},
    key: String? = null,
): Job {
    // The loading dialog is posted inside runCatching, and each later path posts a dismiss. It
    // posts true after a response arrives and false on failure. The offline early return happens
    // before any dialog is posted, so nothing needs dismissing there.
    return viewModelScope.launch(Dispatchers.IO) {
        //在后台线程进行数据请求（实际执行block）
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.sApp)){
            executeError({
                ExceptionHandle.handleException(NetworkNotAvailableException())
            }, onError, onTokenOut, OnCompletion)
            return@launch
        }
        runCatching {
            if (isShowDialog) loadingChange.showDialog.postValue(loadingMessage) //显示加载框 非主线程需要post
            // With a null key, block runs directly. Otherwise it goes through
            // ConcurrencyShare.globalInstance.joinPreviousOrRun under that key, so requests
            // sharing a key are coordinated by that one global instance.
            if (key == null) {
                //请求体 块是一个返回网络返回的BaseResponse
                block()
            } else {
                //请序合并协程
                ConcurrencyShare.globalInstance.joinPreviousOrRun(key, block)
            }

        }.onSuccess {
            //隐藏加载框 requestData() 没有加载框
            loadingChange.dismissDialog.postValue(true)
            // dismissDialog has already received true above. If response handling throws, it also
            // receives false before the error callbacks run, so an observer can see both values
            // for one request.
            runCatching { //监听执行resp.success
                executeResponse(it) { data ->
                    onSuccess(data)
                    OnCompletion()
                }
            }.exceptionOrNull()?.let {
                loadingChange.dismissDialog.postValue(false)
                executeError(
                    { ExceptionHandle.handleException(it) },
                    onError,
                    onTokenOut,
                    OnCompletion
                )
            }
        }.onFailure {
            //隐藏加载框  //requestData() 没有加载框
            loadingChange.dismissDialog.postValue(false)
            // Cancellation is logged but reported to no callback. The dismiss posted just above
            // still hides the dialog.
            when (it) {
                is CancellationException -> {
                    Log.d("wlhyos error", it.message.toString())
                }
                else -> {
                    executeError(
                        { ExceptionHandle.handleException(it) },
                        onError,
                        onTokenOut,
                        OnCompletion
                    )
                }
            }

        }
    }

}

/**
 * Mirrors the MutableLiveData overload step for step. Only the LiveData type handed to paresResult
 * and paresException differs.
 */
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    resultState: EventLiveData<ResultState<T>>,
    isShowDialog: Boolean = false,
    loadingMessage: String = "请求网络中..."
): Job {
    return viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            if (isShowDialog){
                resultState.postValue(ResultState.onAppLoading(loadingMessage))
            }
            //请求体 块是一个返回网络返回的BaseResponse
            block()
        }
            .onSuccess {
                //请求成功后的业务处理
                resultState.paresResult(it)
            }
            .onFailure {
                //请求失败的异常抓取
                resultState.paresException(it)
            }
    }
}

////////////////////////////////给 服务使用///////////////////////////////////////////////

fun <T> Service.request(
    scope: CoroutineScope,
    block: suspend () -> BaseResponse<T>,
    onSuccess: (T) -> Unit,
    onError: (AppException) -> Unit = {
        LogcatUtils.e(HTTP_TAG, it.errorLog)
        it.errorMsg.toasty()
    },
    OnCompletion: () -> Unit = { LogcatUtils.d(HTTP_TAG, "OnCompletion") },
    onTokenOut: (AppException) -> Unit = { LogcatUtils.d(HTTP_TAG, "onTokenOut") }
): Job {
    // A Service has no viewModelScope, so the caller supplies the scope, and cancelling it cancels
    // the request. The default onTokenOut only logs, whereas requestData shows a toast.
    return scope.launch(Dispatchers.IO){
        //在后台线程进行数据请求（实际执行block）
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.sApp)){
            executeError( {
                ExceptionHandle.handleException(NetworkNotAvailableException())
            },onError,onTokenOut,OnCompletion)
            return@launch
        }
        runCatching {
            //请求体 块是一个返回网络返回的BaseResponse
            block()
        }.onSuccess {
            runCatching { //监听执行resp.success
                executeResponse(it) { data ->
                    onSuccess(data)
                    OnCompletion()
                }
            }.exceptionOrNull()?.let {
                executeError({ ExceptionHandle.handleException(it) }, onError, onTokenOut, OnCompletion)
            }
        }.onFailure {
            when (it) {
                is CancellationException -> Log.d("wlhyos error", it.message.toString())
                else -> {
                    executeError(
                        { ExceptionHandle.handleException(it) },
                        onError,
                        onTokenOut,
                        OnCompletion
                    )
                }
            }

        }
    }

}
