/*
 * Room database that holds four entity tables, for chat messages, sent messages, uploaded files
 * and MQTT messages, each reached through its own DAO accessor. Room generates the implementation,
 * and exportSchema false means no schema file is written. Raising version 6 after an entity
 * changes needs a migration or a destructive fallback where the database is built.
 */
package com.zenvetra.driver.module.im.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zenvetra.driver.module.im.db.dao.ChatMsgDao;
import com.zenvetra.driver.module.im.db.dao.MqttMsgDao;
import com.zenvetra.driver.module.im.db.dao.SendMsgDao;
import com.zenvetra.driver.module.im.db.dao.UploadFileDao;
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO;
import com.zenvetra.driver.module.im.db.entity.MqttMsgDTO;
import com.zenvetra.driver.module.im.db.entity.SendMsgDTO;
import com.zenvetra.driver.module.im.db.entity.UploadFileDTO;

import org.jetbrains.annotations.Nullable;

@Database(entities = {ChatMsgDTO.class, SendMsgDTO.class, UploadFileDTO.class, MqttMsgDTO.class}, version = 6, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {

    @Nullable
    public abstract ChatMsgDao chatMsgDao();

    @Nullable
    public abstract SendMsgDao sendMsgDao();

    @Nullable
    public abstract UploadFileDao uploadFileRecordDao();

    @Nullable
    public abstract MqttMsgDao mqttMsgDao();

}
