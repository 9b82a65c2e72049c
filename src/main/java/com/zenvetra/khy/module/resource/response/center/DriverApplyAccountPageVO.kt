package com.zenvetra.khy.module.resource.response.center

/**
 * 支付宝签约页面
 */
data class DriverApplyAccountPageVO (

	/**
	 * 账户申请编号
	 */
	val appNo : String? = "",

	/**
	 * 支付宝签约H5链接地址
	 */
	val pageUrl : String? = "",

	/**
	 * 返回描述
	 */
	val returnMsg : String? = null,

	/**
	 * 支付宝签约状态
	 */
	val state : Int = 0
)
