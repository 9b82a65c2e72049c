package com.zenvetra.driver.module.im.core

/** 消息数据结构 **/
data class MsgItem(
    var messageId: Long = -1,
    var messageType: Int = 2,
    val createTime: Long,
    val lastUpdateTime: Long? = null,
    val serialNumber: String,
    val questionId: Long,
    val companyName: String,
    val senderContactId: Long,
    val receiverContactId: Long,
    val sender: User? = null,
    val receiver: User? = null,
    val type: Int,
    val content: String = "",//消息内容
    var status: Int = -1,
    val readTime: Long? = null
)
