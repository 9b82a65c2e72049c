/*
 * Room entity for rows of uploadFileTable, each linking a local file path to a remote URL.
 */
package com.zenvetra.driver.module.im.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id left at 0, Room assigns a new key on insert, so one local path may appear in several
 * rows.
 */
@Entity(tableName = "uploadFileTable")
@Keep
data class UploadFileDTO constructor(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(name = "localPath")
    var localPath: String? = null,
    @ColumnInfo(name = "remoteUrl")
    var remoteUrl: String? = null,
)
