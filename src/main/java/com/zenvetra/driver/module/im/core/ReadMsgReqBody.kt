package com.zenvetra.driver.module.im.core

/**
 * Immutable request body holding two required Long values: id and questionId.
 */
data class ReadMsgReqBody(
    val id: Long,
    val questionId: Long)
