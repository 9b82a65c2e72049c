/*
 * An exception that carries a string error code, a user-facing message (errorMsg) and separate log
 * detail (errorLog). It is built either from raw strings or from an ApiError, whose key becomes
 * the code and whose value becomes the message.
 */
package com.zenvetra.khy.module.resource.http

open class AppException : Exception {
    var errCode: String = "-1"
    var errorMsg: String = "unknown"
    var errorLog: String? = null

    constructor(errCode: String, errorMsg: String?, errorLog: String? = "") : super(errorMsg) {
        // A null message falls back to a generic "request failed" text, which errorLog reuses when
        // its own value is null.
        this.errorMsg = errorMsg ?: "请求失败，请稍后再试"
        this.errCode = errCode
        this.errorLog = errorLog ?: this.errorMsg
    }

    /**
     * super() gets no message, so Throwable.message is null here; use errorMsg.
     */
    constructor(error: ApiError, e: Throwable?) : super() {
        errCode = error.key.toString()
        this.errorMsg = error.value
        this.errorLog = e?.message
    }

    constructor(error: ApiError) : super() {
        errCode = error.key.toString()
        errorMsg = error.value
        errorLog = errorMsg
    }

    constructor(apiError: ApiError, error: String, errorLog: String = "") : super() {
        errCode = apiError.key.toString()
        errorMsg = error
        this.errorLog = errorLog
    }
}
