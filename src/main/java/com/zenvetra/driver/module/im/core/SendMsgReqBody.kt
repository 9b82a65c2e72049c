package com.zenvetra.driver.module.im.core

/**
 *@description: 发送消息接口的req
 */
data class SendMsgReqBody(
    val content: String,
    val questionId: Long,
    val serialNumber: String,
    val type: Int = 0
)
