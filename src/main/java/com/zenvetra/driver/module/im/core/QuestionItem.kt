/*
 * Immutable value holding one question's fields; lastUpdateTime and rating default to null, so
 * callers may omit them.
 */
package com.zenvetra.driver.module.im.core

data class QuestionItem(
    val companyName: String,  //公司名称
    val content: String,         // 问题内容
    val createTime: Long,  //创建时间
    val id: Long,
    val lastUpdateTime: Long? = null,
    val source: Int,
    val status: Int,
    val subject: String,
    val type: Int,
    val unreadMessageCount: Int,
    val rating: RatingInfo? = null
)
