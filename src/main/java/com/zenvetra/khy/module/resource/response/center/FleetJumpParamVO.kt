package com.zenvetra.khy.module.resource.response.center

/**
 * By default needJump is false and jumpUrl is empty.
 */
data class FleetJumpParamVO(
  /** 跳转到 Web 的链接 */
  val jumpUrl: String = "",

  /** 是否需要跳转 */
  val needJump: Boolean = false
)
