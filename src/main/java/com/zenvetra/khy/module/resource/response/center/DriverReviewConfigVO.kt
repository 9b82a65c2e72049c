package com.zenvetra.khy.module.resource.response.center

/**
 * Both switches default to false, so missing values mean off.
 */
data class DriverReviewConfigVO(
  /**
   * 	人脸识别配置
   * 	开启 true, 关闭 false
   */
  val face: Boolean = false,

  /**
   * 录屏提示文案
   * 开启 true, 关闭 false
   */
  val tips: Boolean = false
)
