/*
 * Holds a logo URL and a name, both required non-null strings.
 */
package com.zenvetra.khy.module.resource.model

data class ExtJson(
    val logo_url: String,
    val name: String
)
