/*
 * Request body for keep-alive calls, carrying only the current session id.
 */
package com.zenvetra.driver.module.im.core

data class KeepAliveReqBody(
    val sessionId: String,
)
