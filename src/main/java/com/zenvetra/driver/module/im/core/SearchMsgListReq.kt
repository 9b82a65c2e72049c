package com.zenvetra.driver.module.im.core

/**
 * 搜索消息
 */
data class SearchMsgListReq(
    val pageNum: Int, // 页码从1开始
    val pageSize: Int, // 每页数量
    val direction: Int, // 1 正序  -1 倒序
     val questionId: Int // 会话ID
)
