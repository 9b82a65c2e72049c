/*
 * Holds the read outcome for one message in a question, starting as false.
 */
package com.zenvetra.driver.module.im.data

data class ReadMsgResult(
    val messageId: Long,

    val questionId: Long,

    var readResult: Boolean = false
)
