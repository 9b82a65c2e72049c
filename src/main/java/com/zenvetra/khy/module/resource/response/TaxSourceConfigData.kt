/*
 * Tax source settings; the string fields are nullable and default to empty.
 */
package com.zenvetra.khy.module.resource.response

data class TaxSourceConfigData(
    val androidAppCode: String? = "",
    val androidAppId: String? = "",
    var exchangeCode: String? = "",
    val taxSourceId: Long = 0L
)
