package com.zenvetra.khy.module.resource.response.center

/**
 * 承运商信息
 */
data class CarrierInfoVO (

	/**
	 * 描述
	 */
	val description : String? = "",

	/**
	 * 用户id
	 */
	val carrierId : Long? = 0,

	/**
	 * 身份证号（脱敏）
	 */
	val carrierIdCard : String? = "",

	/**
	 * 承运商姓名
	 */
	val carrierName : String? = "",

	/**
	 * 手机号（脱敏）
	 */
	val carrierPhone : String? = "",

	/**
	 * 承运商类型；0：车主，1：车队，2：油气田
	 */
	val carrierType : Int? = 0,

	/**
	 * 承运商后台帐号
	 */
	val tag : String? = "",

	/**
	 * 车队/油气田信息
	 */
	val fleetInfoVO : FleetInfoVO? = null
)
