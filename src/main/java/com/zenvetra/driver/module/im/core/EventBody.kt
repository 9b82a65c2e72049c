package com.zenvetra.driver.module.im.core

/**
 * 环信自定义事件体，消息类型
 */
data class EventBody<T>(
    /** 事件类型 */
    val event: String,
    /** 自定义参数 */
    val data: T,
)
