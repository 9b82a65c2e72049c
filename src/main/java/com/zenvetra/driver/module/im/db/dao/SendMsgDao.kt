/*
 * Room DAO for sendMsgTable. It keeps one row per serialNumber, inserted whole and later patched
 * in its content or messageId column.
 */
package com.zenvetra.driver.module.im.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenvetra.driver.module.im.db.entity.SendMsgDTO

/**
 * Records of messages this device sends (sendMsgTable), keyed by serialNumber.
 */
@Dao
interface SendMsgDao {

    /**
     * REPLACE writes the whole row. A messageId stored earlier by updateMsgIdBySerialNumber is
     * therefore overwritten with the new DTO's value, null included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMsg(sendMsgDTO: SendMsgDTO)

    @Query("select * from sendMsgTable where serialNumber is :serialNumber limit 1")
    suspend fun findOneBySerialNumber(serialNumber: String): SendMsgDTO?

    @Query("update sendMsgTable set content = :content where serialNumber is :serialNumber")
    suspend fun updateMsgContentBySerialNumber(serialNumber: String, content: String)

    @Query("update sendMsgTable set messageId = :messageId where serialNumber is :serialNumber")
    suspend fun updateMsgIdBySerialNumber(serialNumber: String, messageId: Long)
}
