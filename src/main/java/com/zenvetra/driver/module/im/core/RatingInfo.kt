package com.zenvetra.driver.module.im.core

/**
 * Immutable rating record; level and remarks are optional and default to null.
 */
data class RatingInfo(
    val id: Long,
    val result: Int,
    val score: Int,
    val level: Int? = null,
    val remarks: String? = null
)
