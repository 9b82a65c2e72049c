package com.zenvetra.khy.module.resource.http

/**
 * State of a request posted to a LiveData by request(..., resultState) and paresResult /
 * paresException: loading (with the dialog text), success with the data, or an error.
 */
sealed class ResultState<out T> {

    companion object {
        fun <T> onAppSuccess(data: T): ResultState<T> = Success(data)

        fun <T> onAppLoading(loadingMessage: String): ResultState<T> = Loading(loadingMessage)

        fun <T> onAppError(error: AppException): ResultState<T> = Error(error)
    }

    data class Loading(val loadingMessage: String) : ResultState<Nothing>()

    data class Success<out T>(val data: T) : ResultState<T>()

    data class Error(val error: AppException) : ResultState<Nothing>()
}
