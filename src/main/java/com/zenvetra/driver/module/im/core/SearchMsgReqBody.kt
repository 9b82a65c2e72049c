/*
 * Paging parameters for one contact's message search; defaults ask for page 1, 50 rows, direction
 * -1.
 */
package com.zenvetra.driver.module.im.core

data class SearchMsgReqBody(
    val senderContactId: Long, // 联系人id
    val lastId: Long? = null, // 上次分页结束id
    val direction: Int = -1, // 1 正序  -1 倒序
    val pageNum: Int = 1,
    val pageSize: Int = 50
)
