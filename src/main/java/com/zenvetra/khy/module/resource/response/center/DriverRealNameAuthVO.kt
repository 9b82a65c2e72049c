/*
 * Carries a driver's real-name verification record: identity card details and image links,
 * verification status and rejection reason, and device-binding flags. Every field has a default,
 * and only deviceId is nullable.
 */
package com.zenvetra.khy.module.resource.response.center

import com.zenvetra.driver.common.base.BaseData

/**
 * Omitted numbers default to 0 and omitted text to an empty string, so the object cannot tell a
 * missing value from a real zero or blank.
 */
data class DriverRealNameAuthVO(

  /** 认证描述 */
  val description: String = "",
  /** 司机居住地址 */
  val address: String = "",
  /** 司机实名认证状态 */
  val authStatus: Int = 0,
  /** 司机身份证号码 */
  val idCard: String = "",
  /** 司机身份证反面 */
  val idCardBackUrl: String = "",
  /** 司机身份证有效期结束时间 */
  val idCardEndDate: Long = 0,
  /** 司机身份证正面 */
  val idCardFrontUrl: String = "",
  /** 司机身份证签发机关 */
  val idCardIssueOrganization: String = "",
  /** 司机身份证有效期开始时间 */
  val idCardStartDate: Long = 0,
  /** 司机姓名 */
  val name: String = "",
  /** 认证被驳回原因 */
  val rejectReason: String = "",
  /** 人脸识别图片 */
  val selfImageUrl: String = "",
  /** 用户ID */
  val userId: Long = 0,
  /** 手机号码 */
  val phone: String = "",
  /** 绑定的设备ID */
  val deviceId: String? = "",
  /** 当前设备是否允许额外绑定 */
  val bindDevice: Boolean = false,
  /** 当前设备是否已经使用 */
  val currentDeviceUsed: Boolean = false) : BaseData
