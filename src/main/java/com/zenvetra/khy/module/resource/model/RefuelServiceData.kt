package com.zenvetra.khy.module.resource.model

import com.zenvetra.driver.common.base.BaseData

/**
 * 加油卡开卡列表
 */
data class RefuelServiceData(
    val id: Long = 0,
    val card_no: String = "",
    var company_name: String = "",
    val sp_name: String = "",
    val sp_code: String = "",
    val sp_company_id: String = "",
    val status: String = "",
    val card_type: String = "",
    val sp_owner_id: String = "",
    val ext_json: ExtJson?,
    var logo_url: String = "",
    var errorResId: Int = -1
) : BaseData
