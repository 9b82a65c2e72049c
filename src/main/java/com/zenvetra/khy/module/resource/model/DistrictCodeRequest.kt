/*
 * Pairs a required district code with a type that defaults to TRAFFIC.
 */
package com.zenvetra.khy.module.resource.model

data class DistrictCodeRequest(
    val code: String,
    val type: String = "TRAFFIC"
)
