package com.zenvetra.driver.module.im.core

/**
 * 按消息id分页查询消息；msgId 为空时从最新一条开始，previous 为 true 时向前翻页
 */
data class SearchMessageReqBody(
    val msgId: Long?, // 分页起点消息id
    val previous: Boolean, // 是否向前(更早)翻页
    val pageSize: Int // 每页数量
)
