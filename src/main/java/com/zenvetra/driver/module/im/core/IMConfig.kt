/*
 * Holds MQTT credentials, endpoint and topics from the config request; connectMQTT rebuilds the
 * client when sessionId changes.
 */
package com.zenvetra.driver.module.im.core

data class IMConfig(
    val clientId: String = "",
    val contactId: Long,
    val username: String = "",
    val password: String = "",
    val endPoint: String = "",
    val p2pTopic: String? = null,
    val sessionId: String = "",
    val keepaliveTopic: String? = null, // 保活topic
    var updateTime: Long = -1L,
)
