/*
 * Room DAO for chatMsgTable. Rows are written whole through the two upserts and then patched
 * column by column, keyed on serialNumber or messageId. They are cleared in bulk by tempFlag and
 * send state.
 */
package com.zenvetra.driver.module.im.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

/**
 * Chat messages (chatMsgTable). tempFlag 1 marks a temporary/read message, 0 a normal one.
 */
@Dao
interface ChatMsgDao {

    @Upsert
    suspend fun upsertMsg(chatMsgDTO: ChatMsgDTO)

    @Upsert
    suspend fun upsertList(chatMsgDTOList: List<ChatMsgDTO>)

    /**
     * Only these three columns change. A serialNumber with no matching row updates nothing and
     * raises no error.
     */
    @Query("update chatMsgTable set content = :content , uploadProgress = :uploadProgress , sendMsgResult = :sendMsgResult where serialNumber is :serialNumber")
    suspend fun updateMsgContentBySerialNumber(
        serialNumber: String,
        content: String,
        uploadProgress: Int,
        sendMsgResult: Int,
    )

    @Query("update chatMsgTable set uploadProgress = :uploadProgress , sendMsgResult = :sendMsgResult, sendErrorCode = :sendErrorCode where serialNumber is :serialNumber")
    suspend fun updateMsgStatusBySerialNumber(
        serialNumber: String,
        uploadProgress: Int,
        sendMsgResult: Int,
        sendErrorCode: String,
    )

    @Query("update chatMsgTable set status = :status where serialNumber is :serialNumber")
    suspend fun updateMsgReadStatusBySerialNumber(serialNumber: String, status: Int)

    @Query("update chatMsgTable set tempFlag = :tempFlag where messageId is :messageId")
    suspend fun updateChatMsgTempFlagByMessageId(messageId: Long, tempFlag: Int)

    @Query("delete from chatMsgTable")
    suspend fun deleteAll()

    /**
     * Every row whose tempFlag is not 0 is left in place.
     */
    @Query("delete from chatMsgTable where tempFlag is 0")
    suspend fun deleteAllNormalMsg()

    /**
     * A row is deleted only when all three conditions hold. A tempFlag 1 row with uploadProgress
     * 99, for example, stays.
     */
    @Query("delete from chatMsgTable where tempFlag is 1 and uploadProgress is 100 and sendMsgResult is 1")
    suspend fun deleteAllSendSuccMsg()

    /**
     * Returns null when no row matches. If several rows share the serial number, only one is
     * returned.
     */
    @Query("select * from chatMsgTable where serialNumber is :serialNumber limit 1")
    suspend fun findOneBySerialNumber(serialNumber: String): ChatMsgDTO?

    @Query("select * from chatMsgTable where messageId in (:msgIds)")
    suspend fun findListByMsgIds(msgIds: List<Long>): List<ChatMsgDTO>

    /**
     * Counts only tempFlag 1 rows. On an empty table count(*) yields 0.
     */
    @Query("select count(*) from chatMsgTable where tempFlag is 1")
    suspend fun findAllTempChatMsgCount(): Int
}
