package com.zenvetra.driver.module.im.core

/**
 * 公司消息
 *
 * @property companyName 公司名称
 * @property count 环信会话中消息数量
 * @property createTime 会话创建时间
 * @property id 公司 id
 * @property lastUpdateTime 最后一条消息的发送时间
 */
data class CompanyInfo(
    val companyName: String,
    val count: Int,
    val createTime: Long?,
    val id: Long,
    val lastUpdateTime: Long?,
    val unreadMessageCount: Long = 0,
)
