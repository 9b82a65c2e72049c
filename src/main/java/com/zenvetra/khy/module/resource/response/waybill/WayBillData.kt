package com.zenvetra.khy.module.resource.response.waybill

import com.zenvetra.driver.common.base.BaseData

/**
 * Every property has a default, so the class also gets a no-arg constructor. Defaults differ from
 * the documented codes: businessScene 1 is neither 10 nor 20, and needReturn -1 is neither 1 nor
 * 0. addressInfoDTO and shippingBillNumber are var and feed equals/hashCode, so changing them
 * changes equality.
 */
data class WayBillData(
    val id: Int = 0,
    val companyId: String = "0",//不为0代表是企业用户
    val discardStatus: Int = 0,
    var addressInfoDTO: AddressInfoDTO? = null,
    val goodsInfoDTO: GoodsInfoDTO? = null,
    val shipperInfoDTO: ShipperInfoDTO? = null,
    val carrierInfoDTO: CarrierInfoDTO? = null,
    val payStatus: Int? = 0,// 支付状态：1-未支付2-已支付
    val payStatusStr: String? = "",
    val shippingBillId: Long = 0,
    var shippingBillNumber: String? = "",
    val signDateTime: String = "",
    val transportBillNumber: String = "",// 派车编号
    // 派车单来源：10-客户下单20-客户返程单30-代客下单40-竞价订单50-API订单
    val transportBillSource: Int = 0,
    /*
    转让状态：
    10-未转让
    20-待转让
    30-转让成功
    40-转让失败
    50-转让撤回
    60-部分转让
     */
    val transportBillStatus: Int = 0,
    val transportBillTime: Long = 0,// 下单时间
    val transportBusinessType: Int = 0,
    val unloadingDateTime: String = "",
    var appShowPrice: Int = 1,
    var businessScopeType: Int = 0,//业务范围（用于2001跳转）10.WEB单子 20.APP单子 30.干线单子 40.代客单子
    var appDisplayShipperInfo: Int = 1, //app是否展示货主信息 0不展示 1展示（ 重载单选择）
    val closeStatus: Int?=0, // 关闭状态 0 是未关闭
    val businessScene:Int?=1, //业务场景 10票据单 20预约单
    val subscriptionFee: Long?=0, //预约全款金额(当businessScene=20时，必传)
    val subscriptionStatus:Int?=0, //预约状态 10预约未锁车 20预约锁车
    val subscriptionStatusText: String?="", //预约状态文本
    val subscriptionType: Int?=0, // 预约单：只运行批量
    val subscriptionTypeText:String?="", //预约单类型文本
    val statusOperationRecordStatus:Long?=0,//预约运单状态 10已提交 50预约成功 100预约失败
    val subscriptionRefundStatus: Int?=0,//预约退款状态 0 未退款 5预约成功待退款  10预约成功已退款
    val transportBillId:String?="", //预约单，运输单ID
    val needReturn:Int?=-1, // 是否需要回单 默认-1 1 0
    val parentSubscriptionFee:Long?=0 //子运单预约全款金额
    ) : BaseData
