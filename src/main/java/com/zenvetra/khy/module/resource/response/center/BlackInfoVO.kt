/*
 * Holds one blacklist check result; missing fields default to empty strings or false.
 */
package com.zenvetra.khy.module.resource.response.center

data class BlackInfoVO (

	/**
	 * 黑名单key 可以是车牌，手机号，身份证号
	 */
	val infoKey : String = "",

	/**
	 * 是否是黑名单用户
	 */
	val isBlack : Boolean = false,

	/**
	 * 原因
	 */
	val reason : String = ""
)
