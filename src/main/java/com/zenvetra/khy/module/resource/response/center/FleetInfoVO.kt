package com.zenvetra.khy.module.resource.response.center

/**
 * 车队信息
 */
data class FleetInfoVO(
  val description: String? = "",
  val id: Long? = 0L,
  val name: String? = ""
)
