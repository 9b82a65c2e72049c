package com.zenvetra.khy.module.resource.http

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.zenvetra.khy.module.resource.exception.NetworkNotAvailableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Maps whatever a request threw to the AppException that the error callbacks receive.
 */
object ExceptionHandle {

    fun handleException(e: Throwable?): AppException {
        return when (e) {
            // already mapped, e.g. a server code raised by runResponse
            is AppException -> e
            is NetworkNotAvailableException -> AppException(ApiError.NETWORK_NOT_AVAILABLE, e)
            // the HTTP status becomes the code, so a 401 reaches the token handling
            is HttpException -> AppException(e.code().toString(), ApiError.NETWORK_ERROR.value, e.message())
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException ->
                AppException(ApiError.PARSE_ERROR, e)
            is SSLException -> AppException(ApiError.SSL_ERROR, e)
            is SocketTimeoutException -> AppException(ApiError.TIMEOUT_ERROR, e)
            is ConnectException, is UnknownHostException -> AppException(ApiError.NETWORK_ERROR, e)
            else -> AppException(ApiError.UNKNOWN, e)
        }
    }
}
