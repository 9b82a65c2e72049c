package com.zenvetra.driver.module.im.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenvetra.driver.module.im.db.entity.MqttMsgDTO

/**
 * Messages received over MQTT (mqttMsgTable). unread 0 marks a message to this client that is
 * still unread; the counts give the chat badge.
 */
@Dao
interface MqttMsgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mqttMsgDTO: MqttMsgDTO)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertList(mqttMsgDTOList: List<MqttMsgDTO>)

    @Query("select count(*) from mqttMsgTable where unread is 0")
    suspend fun findCount(): Int

    @Query("select count(*) from mqttMsgTable where unread is 0")
    fun findCountToLiveData(): LiveData<Int>

    @Query("delete from mqttMsgTable")
    suspend fun deleteAll()
}
