/*
 * Immutable jump target holding a URL, a jump flag, and trade and account numbers.
 */
package com.zenvetra.khy.module.resource.response.center

data class JumpParamVO(
    val jumpUrl: String = "",
    val needJump: Boolean = false,
    val tradeNo: String? = "",
    val userAccountNo: String? = ""
)
