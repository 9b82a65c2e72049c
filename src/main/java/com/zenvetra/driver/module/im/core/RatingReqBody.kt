package com.zenvetra.driver.module.im.core

/**
 * Immutable request body pairing a questionId with a result and score.
 */
data class RatingReqBody(
    val questionId: Long,
    val result: Int,
    val score: Int
)
