/*
 * Holds a Parcelable question with optional reply details; isRead and isReply are mutable Int
 * fields, and times default to zero.
 */
package com.zenvetra.khy.module.resource.response

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class QuestionVO(
    val companyId: Long,
    val companyName: String?,
    val createTime: Long = 0,
    val description: String?,
    val file: String? = null,
    var isRead: Int = 0,
    var isReply: Int = 0,
    val replyContent: String? = null,
    val replyTime: Long = 0,
    val id: String? = null
) :Parcelable
