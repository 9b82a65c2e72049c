/*
 * Base class for workers that need the shared CommonRepository and a helper to call it.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context
import androidx.work.WorkerParameters
import com.zenvetra.driver.common.base.BaseResponse
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.http.AppException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 带通用仓库的worker
 */
abstract class CommonWorker(appContext: Context, workerParams: WorkerParameters) : ForegroundWorker(appContext, workerParams) {
    val TAG = "Worker"

    /**
     * Built on first use, once per worker instance.
     */
    val repo by lazy { CommonRepository() }


    /**
     * Runs block on the IO dispatcher and returns responseData only when isSuccess is true. A
     * failed response or any exception gives null. An AppException also shows its code, message
     * and log in a toast.
     */
    suspend fun <T> request(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
    ): T? {
        try {
            //异步执行请求
            val baseResponse = withContext(Dispatchers.IO) {
                block()
            }
            return if (baseResponse.isSuccess()) baseResponse.responseData else null
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is AppException) {
                toasty("${e.errCode} ${e.errorMsg} ${e.errorLog}")
            }
        }
        return null
    }
}
