package com.zenvetra.khy.module.resource.http

/**
 * Client-side error kinds, each with the code carried as AppException.errCode and the message
 * shown to the user. The keys stay clear of the server codes in tokenError.
 */
enum class ApiError(val key: Int, val value: String) {

    /**
     * 未知错误
     */
    UNKNOWN(1000, "请求失败，请稍后再试"),

    /**
     * 解析错误
     */
    PARSE_ERROR(1001, "解析错误，请稍后再试"),

    /**
     * 网络错误
     */
    NETWORK_ERROR(1002, "网络连接错误，请稍后重试"),

    /**
     * 无网络
     */
    NETWORK_NOT_AVAILABLE(1003, "当前网络不可用，请检查网络设置"),

    /**
     * 证书出错
     */
    SSL_ERROR(1004, "证书出错，请稍后再试"),

    /**
     * 成功响应但没有数据
     */
    DATA_NULL(1005, "数据为空"),

    /**
     * 连接超时
     */
    TIMEOUT_ERROR(1006, "网络连接超时，请稍后重试");
}
