package com.zenvetra.khy.module.resource.response.center

import kotlin.text.isBlank

/**
 * Amounts and state default to 0, not null, so a default instance passes the state check in
 * avaliable() but fails it on the null strings.
 */
data class MatchAccountVO(
    val actualUsableAmt: Long? = 0,
    val state: Int? = 0,
    val accountName: String? = null,
    val credentialNo: String? = null,
    val accountNo:String? = null,
    val availableAmt: Long? = 0,
)


// True when the state is set and account name, credential number and account number are all non-blank.
fun MatchAccountVO.avaliable(): Boolean =
    state != null
            && accountName != null && !accountName.isBlank()
            && credentialNo != null && !credentialNo.isBlank()
            && accountNo != null && !accountNo.isBlank()
