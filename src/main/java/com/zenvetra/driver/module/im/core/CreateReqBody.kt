package com.zenvetra.driver.module.im.core

/**
 * 请求体
 */
data class CreateReqBody(
    /** 公司Id */
    val name: String,
    /** 公司名称 */
    val companyName: String,
    /** 用户名 */
    val username: String,
    /** 固定：1 */
    val role: String = "1",
)
