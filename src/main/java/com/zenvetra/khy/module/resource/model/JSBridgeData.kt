/*
 * Wraps a generic payload with a status code and message, defaulting to code "00000" and
 * "success".
 */
package com.zenvetra.khy.module.resource.model

data class JSBridgeData<T>(
        val code: String = "00000",
        val data: T,
        val message: String? = "success")
