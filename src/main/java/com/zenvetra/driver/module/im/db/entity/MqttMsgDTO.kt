/*
 * Stores each MQTT message as a Room row in mqttMsgTable, holding its type and body as strings
 * plus an unread value that defaults to 1.
 */
package com.zenvetra.driver.module.im.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * MQTT消息列表
 */
@Keep
@Entity(tableName = "mqttMsgTable",
        primaryKeys = ["serialNumber"])
/**
 * serialNumber is the only primary key, so two messages with the same serial number cannot be kept
 * as separate rows.
 */
data class MqttMsgDTO(
        @ColumnInfo(name = "serialNumber")
        var serialNumber: String = "",
        @ColumnInfo(name = "type")
        var type: String = "",
        @ColumnInfo(name = "body")
        var body: String = "",
        @ColumnInfo(name = "unread")
        var unread: Int = 1
)
