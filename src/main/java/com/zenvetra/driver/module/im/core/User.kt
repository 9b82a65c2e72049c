package com.zenvetra.driver.module.im.core

/**
 *@description: 用户信息的实体类
 */
data class User(
    val id: Long,
    val createTime: Long,
    val lastUpdateTime: Long,
    val username: String?,
    val name: String,
    val companyName: String? = "",
    val role: Int,
    val source: Int?,
    val duty: Int?
)
