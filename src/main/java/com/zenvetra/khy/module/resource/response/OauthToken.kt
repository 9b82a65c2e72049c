/*
 * Holds an OAuth token; access_token defaults to empty and both numeric fields to zero.
 */
package com.zenvetra.khy.module.resource.response

data class OauthToken(
    var access_token: String = "",
    var token_type: String?,
    var refresh_token: String?,
    var expires_in: Long = 0,
    var scope: String?,
    var expires_timestamp: Long = 0
)
