/*
 * Declares the Room database behind chat storage, which holds sent and received messages, pending
 * sends, upload records and MQTT messages. It also exposes one process-wide instance that is built
 * lazily on the first read of chatDatabase.
 */
package com.zenvetra.driver.module.im.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.im.db.dao.ChatMsgDao
import com.zenvetra.driver.module.im.db.dao.MqttMsgDao
import com.zenvetra.driver.module.im.db.dao.SendMsgDao
import com.zenvetra.driver.module.im.db.dao.UploadFileDao
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.db.entity.MqttMsgDTO
import com.zenvetra.driver.module.im.db.entity.SendMsgDTO
import com.zenvetra.driver.module.im.db.entity.UploadFileDTO
import java.util.concurrent.Executors

/**
 * This version has to change together with the version passed to the open delegate. exportSchema
 * asks Room to write a JSON copy of the schema at build time.
 */
@Database(
    entities = [ChatMsgDTO::class, SendMsgDTO::class, UploadFileDTO::class, MqttMsgDTO::class],
    version = 6,
    exportSchema = true
)
abstract class ChatDatabase : RoomDatabase() {
    abstract fun sendMsgDao(): SendMsgDao?

    abstract fun chatMsgDao(): ChatMsgDao?

    abstract fun uploadFileRecordDao(): UploadFileDao?

    abstract fun mqttMsgDao(): MqttMsgDao?
}

// 提供一个更便捷的访问方式
val chatDatabase: ChatDatabase by lazy {
    val builder = Room.databaseBuilder(BaseApplication.sApp, ChatDatabase::class.java, "chatDB")
        .enableMultiInstanceInvalidation()
    // The query callback runs on its own single thread. fallbackToDestructiveMigration(true) drops
    // every table in the file, not only these four, whenever no migration path to version 6
    // exists, so stored messages are lost.
    builder.setQueryCallback(
        object : RoomDatabase.QueryCallback {
            val TAG = "chatDB"
            override fun onQuery(sqlQuery: String, bindArgs: List<Any?>) {
                // Queries are not logged
            }
        },
        Executors.newSingleThreadExecutor()
    ).fallbackToDestructiveMigration(true).build()
}
