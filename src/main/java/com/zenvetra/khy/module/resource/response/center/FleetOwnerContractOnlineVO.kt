package com.zenvetra.khy.module.resource.response.center

/**
 * 在线签署返回
 */
data class FleetOwnerContractOnlineVO(
  val contractId: String,
  val state: Int
)
