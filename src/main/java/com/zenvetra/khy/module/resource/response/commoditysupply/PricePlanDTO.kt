/*
 * Carries one price plan: unit type, unit price, plan type, total price and other fees with their
 * unit.
 */
package com.zenvetra.khy.module.resource.response.commoditysupply

import com.zenvetra.driver.common.base.BaseData

/**
 * Only priceUnitTypeStr is mutable and nullable, defaulting to an empty string, so it can be set
 * after construction.
 */
data class PricePlanDTO(
	/**
	 * 运价单位类型
	 */
	val priceUnitType: Int,
	/**
	 * 运价单位类型字符串
	 */
	var priceUnitTypeStr: String? = "",
	/**
	 * 运费单价
	 */
	val transportPrice: Long,
	/**
	 * 运价计划类型
	 */
	val pricePlanType: Int,
	val totalTransportPrice: Long,
	/**
	 * 其他费用
	 */
	val otherFine: Long,
	/**
	 * 其他费用对应单位
	 */
	val otherFineUnit: Int
): BaseData
