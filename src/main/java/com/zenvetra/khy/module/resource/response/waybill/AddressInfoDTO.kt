package com.zenvetra.khy.module.resource.response.waybill

import android.os.Parcelable
import com.zenvetra.driver.common.base.BaseData
import kotlinx.parcelize.Parcelize

/**
 * 收发货地址信息
 */
@Parcelize
data class AddressInfoDTO(
    /** 地址 ID **/
    val id: Long = 0,
    /** 收件人市 **/
    var receiverCityName: String? = "",
    /** 收件人区 **/
    var receiverDistrictName: String? = "",
    /** 收件人省 **/
    val receiverProvinceName: String = "",
    /** 收件人区编码 **/
    val receiverDistrict: String? = "",
    /** 收件人市编码 **/
    val receiverCity: String? = "",
    /** 收件人省编码 **/
    val receiverProvince: String? = "",
    /** 收件人 ID **/
    val receiverId: Long = 0,
    /** 收件人位置 **/
    val receiverLocation: String = "",
    /** 收件人 **/
    val receiverName: String = "",
    /** 收件人电话 **/
    var receiverPhone: String? = "",
    /** 寄件人区名称 **/
    var senderDistrictName: String? = "",
    /** 寄件人市名称 **/
    var senderCityName: String? = "",
    /** 寄件人省名称 **/
    val senderProvinceName: String = "",
    /** 寄件人区编码 **/
    val senderDistrict: String? = "",
    /** 寄件人市编码 **/
    val senderCity: String? = "",
    /** 寄件人省编码 **/
    val senderProvince: String? = "",
    /** 寄件人 ID **/
    val senderId: Long = 0,
    /** 寄件人位置 **/
    val senderLocation: String = "",
    /** 寄件人距离 **/
    val senderDistance: Double = 0.0,
    /** 收件人距离 **/
    val receiverDistance: Double = 0.0,
    /** 寄件人 **/
    val senderName: String = "",
    /** 寄件人电话 **/
    val senderPhone: String = "",
    /** 运单电子ID **/
    val transportBillId: Long = 0,
    /** 收件人身份证 **/
    val receiverIdCard: String?,
    /** 途经长度 **/
    val distance: Double = 0.0,
    /** 发货地纬度 **/
    val senderLat: Double? = null,
    /** 发货地经度 **/
    val senderLng: Double? = null,
    /** 收货地纬度 **/
    val receiverLat: Double? = null,
    /** 收货地经度 **/
    val receiverLng: Double? = null
) : BaseData, Parcelable
