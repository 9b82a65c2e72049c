package com.zenvetra.driver.module.im.core

/**
 * 搜索问题消息
 */
data class SearchQuestionReqBody(
    val pageNum: Int = 1, // 页码从1开始
    val pageSize: Int = 50, // 每页数量
    val searchCount: Boolean = true // 是否要返回总数
)
