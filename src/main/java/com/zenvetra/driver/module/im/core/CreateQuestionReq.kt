package com.zenvetra.driver.module.im.core

/**
 * 提问请求体
 */
data class CreateQuestionReq(
    /** 公司名称 */
    val companyName: String,

    /** 内容 */
    val content: String? = null,

    /** 1苹果 2安卓 3h5 */
    val deviceType: Int = 3,

    /** 1pc 2app */
    val source: Int = 2,

    /** 标题 */
    val subject: String? = null,

    /** 0：安全拖车获取车主端，1：安全拖车获取企业端 */
    val type: Int = 0,


)
