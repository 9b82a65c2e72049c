/*
 * Room entity for rows of sendMsgTable, each holding a message type, text content and optional
 * local file, image path and size details, tied to a question and message id.
 */
package com.zenvetra.driver.module.im.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Rows are keyed only by serialNumber, so serial numbers must be unique per row; instances left at
 * the default serial number all share one key.
 */
@Entity(tableName = "sendMsgTable", primaryKeys = ["serialNumber"])
@Keep
data class SendMsgDTO constructor(
    @ColumnInfo(name = "serialNumber")
    var serialNumber: String = "",
    @ColumnInfo(name = "questionId")
    var questionId: Long = -1,
    @ColumnInfo(name = "messageId")
    var messageId: Long? = -1,
    @ColumnInfo(name = "localUri")
    var localUri: String? = null,
    @ColumnInfo(name = "localPath")
    var localPath: String? = null,
    @ColumnInfo(name = "sendImgPath")
    var sendImgPath: String? = null,
    @ColumnInfo(name = "msgType")
    var msgType: Int = 0,
    @ColumnInfo(name = "content")
    var content: String = "",
    @ColumnInfo(name = "fileName")
    var fileName: String? = null,
    @ColumnInfo(name = "fileSize")
    var fileSize: Long = 0,
)
