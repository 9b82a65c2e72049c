/*
 * Optional filters, sorting and paging for a question search; every field is nullable except
 * statusIn, which defaults to an empty array.
 */
package com.zenvetra.driver.module.im.core

data class SearchQuestionsReq(
    val companyName: String?,
    val contentLike: String?,
    val keywords: String?,
    val order: String?,
    val pageNum: Long?,
    val pageSize: Int?,
    val searchCount: Boolean?,
    val sortBy: String?,
    val source: Int?,
    val status: Int?,
    val statusIn: Array<Int?> = emptyArray(),
    val subjectLike: String?,
    val type: Int?,
)
