package com.zenvetra.driver.module.im.core

/**
 *@description: 发送消息的请求参数
 */
data class SendMsgReq(
    val content: String,
    val parentId: String,
    val questionId: String,
    val serialNumber: String,
    val type: Int = 0
)
