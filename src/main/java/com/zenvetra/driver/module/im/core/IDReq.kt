package com.zenvetra.driver.module.im.core

/**
 * Request body carrying a single id, e.g. the question id for fist-im/question/get.
 */
data class IDReq(
    val id: Long,
)
