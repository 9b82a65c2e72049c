/*
 * Generic response envelope with code, message, payload and trace id.
 */
package com.zenvetra.driver.module.im.core

data class IMResp<T>(
    val code: String = "",
    val message: String = "",
    val data: T? = null,
    val traceId: String? = null
)
