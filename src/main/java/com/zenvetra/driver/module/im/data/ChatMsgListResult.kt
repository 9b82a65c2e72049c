/*
 * Holds one cursor-based page of chat messages, or an error message when loading fails.
 */
package com.zenvetra.driver.module.im.data

import android.os.Parcelable
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatMsgListResult(
    val msgId: Long? = null, //用于生成游标，来获取数据
    val previousFlag: Boolean = true, //游标，最新消息还是历史消息
    val pageSize: Int = 10, //分页大小
    val list: List<ChatMsgDTO>? = null,
    val errorMsg: String? = null
) : Parcelable
