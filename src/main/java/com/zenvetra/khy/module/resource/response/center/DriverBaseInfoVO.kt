/*
 * Carries a driver's summary: card, truck, trailer and fleet counts, nested auth, carrier and
 * fleet owner objects, and contract data, with every parameter defaulted so an empty instance can
 * be built.
 */
package com.zenvetra.khy.module.resource.response.center

import com.zenvetra.driver.common.base.BaseData

/**
 * Counts default to 0 and nested objects to null, but carrierId defaults to -1; only the contract
 * list and the two contract counts are var.
 */
data class DriverBaseInfoVO(
    /*司机id，可以判断是否是司机*/
    val driverId: Long = 0,
    /*银行卡数量，>0 有绑卡*/
    val bankCardNum: Int = 0,
    /*手机号*/
    val driverPhone: String = "",
    /*车辆数量*/
    val truckNum: Int = 0,
    /*车队数量*/
    val fleetNum: Int = 0,
    val realNameAuthVO: DriverRealNameAuthVO? = null,
    /*是否认证*/
    val driverAuthVO: DriverAuthVO? = null,
    /*承运主体id*/
    val carrierId: Long = -1,
    /*承运主体信息*/
    val carrierInfoVO: CarrierInfoVO? = null,
    /*平台审核前置后置，默认是1审前*/
    val platformAuditPostpositionState: Int = 1,
    /*平台合同列表*/
    var driverContractList: DriverContractDTO? = null,
    /*是否是首次来到货源*/
    val isFirstTime: Boolean = false,
    /*挂车数量*/
    val trailerNum: Int = 0,
    /*APP是否添加司机挂车信息，大于0代表有绑定挂车信息*/
    val informationMobileDriverTrailerInfo: Int = 0,

    val fleetOwnerVO: FleetOwnerVO? = null,
    /*待车队长签署合同数量*/
    var fleetOwnerContractUnSignedSize: Int = 0,
    /*已签署合同数量*/
    var fleetOwnerContractNormalSize: Int = 0,
    /*拒绝车辆数量*/
    val refuseTruckNum: Int = 0,
    /*被拒绝挂车*/
    val refuseTrailerNum: Int = 0
) : BaseData
