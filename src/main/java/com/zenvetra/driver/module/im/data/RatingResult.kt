/*
 * Pairs a chat message with the outcome of a rating, its ID and an optional message.
 */
package com.zenvetra.driver.module.im.data

import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

data class RatingResult(
    val chatMsgDTO: ChatMsgDTO,
    val id: Long,
    val result: Boolean,
    val message: String? = null
)
