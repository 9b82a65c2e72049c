/*
 * Wraps a set of remote driver calls: most methods fill an RqCommonModel with keyed values, turn
 * it into a RequestBody with getBody, call the matching apiService endpoint, and hand the response
 * to getNotNullData. Each call also gives getNotNullData either a ready value or a class token.
 * The repository keeps no state of its own, so the suspend methods are independent and can be
 * called in any order from a coroutine. Two private helpers build bodies that several calls share:
 * getDriverContractListModel for the contract calls and typeBody for the warning calls.
 */
package com.zenvetra.driver.module.home.data.repository

import com.google.gson.JsonArray
import com.zenvetra.driver.common.base.RqCommonModel
import com.zenvetra.driver.common.response.ApiPagerResponse
import com.zenvetra.driver.common.response.ApiResponse
import com.zenvetra.khy.module.resource.data.repository.UrlResolverRepository
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.http.apiService
import com.zenvetra.khy.module.resource.response.RegionData
import com.zenvetra.khy.module.resource.response.TruckInfo
import com.zenvetra.khy.module.resource.response.center.DriverApplyAccountPageVO
import com.zenvetra.khy.module.resource.response.center.DriverContractDTO
import com.zenvetra.khy.module.resource.response.center.DriverRealNameAuthVO
import com.zenvetra.khy.module.resource.response.center.FleetJumpParamVO
import com.zenvetra.khy.module.resource.response.center.FleetOwnerContractOnlineVO
import com.zenvetra.khy.module.resource.response.center.JumpParamVO
import com.zenvetra.khy.module.resource.response.center.MatchAccountVO
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData
import com.zenvetra.khy.module.resource.response.commoditysupply.DispatchInfo
import okhttp3.RequestBody

/**
 * getBody and getNotNullData are used here without a qualifier and are not defined in this class,
 * so every method relies on them.
 */
class MainRepository : UrlResolverRepository() {

    suspend fun matchQueryAccount(idCard: String): ApiResponse<MatchAccountVO> {
        val param = RqCommonModel().apply {
            withString("idCard", idCard)
        }
        // The MatchAccountVO() built here is the second argument to getNotNullData; later methods
        // pass a class token in that position instead.
        return getNotNullData(apiService.matchQueryAccount(getBody(param)), MatchAccountVO())
    }

    /**
     * Only accountName and credentialNo are read from vo. They are sent under the keys
     * credentialName and credentialNo, while client 2 and credentialType 1 are fixed.
     */
    suspend fun matchApplyAccountPage(vo: MatchAccountVO): ApiResponse<JumpParamVO> {
        val param = RqCommonModel().apply {
            withNumber("client", 2)
            withString("credentialName", vo.accountName)
            withString("credentialNo", vo.credentialNo)
            withNumber("credentialType", 1)
        }
        return getNotNullData(apiService.matchApplyAccountPage(getBody(param)), JumpParamVO())
    }


    suspend fun driverApplyAccountPage(
        driverIdCard: String,
        driverName: String
    ): ApiResponse<DriverApplyAccountPageVO> {
        val param = RqCommonModel().apply {
            withString("driverIdCard", driverIdCard)
            withString("driverName", driverName)
            // This method sends client 3, where matchApplyAccountPage sends client 2.
            withNumber("client", 3)
        }
        return getNotNullData(
            apiService.driverApplyAccountPage(getBody(param)),
            DriverApplyAccountPageVO::class.java
        )
    }

    suspend fun getDriverContractList(driverId: Long): ApiResponse<DriverContractDTO> {
        // The body comes from getDriverContractListModel, so it always matches the body
        // validDriverContract sends.
        val param = getDriverContractListModel(driverId)
        return getNotNullData(
            apiService.getDriverContractList(getBody(param)),
            DriverContractDTO::class.java
        )
    }

    suspend fun validDriverContract(driverId: Long): ApiResponse<Boolean> {


        val param = getDriverContractListModel(driverId)
        return getNotNullData(apiService.validDriverContract(getBody(param)), false)
    }

    /**
     * Builds the one-field body {driverId} that getDriverContractList and validDriverContract
     * share, so changing it changes both requests.
     */
    private fun getDriverContractListModel(driverId: Long): RqCommonModel {
        return RqCommonModel().apply {
            withNumber("driverId", driverId)
        }
    }

    suspend fun contactCustomerServiceCenter(driverId: Long): ApiResponse<Boolean> {
        val param = RqCommonModel().apply {
            // Builds the same body shape as getDriverContractListModel, written inline.
            withNumber("driverId", driverId)
        }
        return getNotNullData(apiService.contactCustomerServiceCenter(getBody(param)), false)
    }

    suspend fun createFleet(): ApiResponse<Any?> {
        // No request body is sent. Any() is given to getNotNullData even though the declared
        // result type is Any?.
        return getNotNullData(apiService.createFleet(), Any())
    }

    /**
     * 实例化运输方
     */
    suspend fun createCarrier(): ApiResponse<Any?> {
        return getNotNullData(apiService.createCarrier(), Any())
    }

    suspend fun getTrailerList(auditStatusList: Array<Int> = arrayOf()): ApiResponse<List<TruckInfo>> {
        val param = RqCommonModel().apply {
            // With the default empty array the auditStatusList key is left out entirely. Passing
            // arrayOf(1, 2) adds auditStatusList as the JSON array [1,2].
            if (auditStatusList.isNotEmpty()) {
                val jsonArray = JsonArray()
                auditStatusList.forEach { jsonArray.add(it) }
                withJsonElement("auditStatusList", jsonArray)
            }
        }
        return getNotNullData(apiService.getTrailerList(getBody(param)), ArrayList())
    }

    suspend fun getTruckList(auditStatusList: Array<Int> = arrayOf()): ApiResponse<List<TruckInfo>> {
        // Builds the same body as getTrailerList and differs only in the endpoint, so keep the two
        // in step.
        val param = RqCommonModel().apply {
            if (auditStatusList.isNotEmpty()) {
                val jsonArray = JsonArray()
                auditStatusList.forEach { jsonArray.add(it) }
                withJsonElement("auditStatusList", jsonArray)
            }
        }
        return getNotNullData(apiService.getTruckList(getBody(param)), ArrayList())
    }

    suspend fun searchBalance(driverIdCard: String): ApiResponse<String> {
        val param = RqCommonModel().apply {
            withString("driverIdCard", driverIdCard)
            // incomeType is always sent as 0, and the empty string is the value given to
            // getNotNullData.
            withNumber("incomeType", 0)
        }
        return getNotNullData(apiService.searchBalance(getBody(param)), "")
    }


    suspend fun getDriverAuthInfo(): ApiResponse<DriverRealNameAuthVO> {
        return getNotNullData(
            apiService.getDriverAuthInfo(),
            DriverRealNameAuthVO::class.java
        )
    }

    suspend fun getRegion(): ApiResponse<List<RegionData>> {
        return getNotNullData(apiService.getRegion(), ArrayList())
    }


    suspend fun queryUnReadQuestion(): ApiResponse<Int?> {
        val param = RqCommonModel().apply {
            // resource is always 1. The result type is Int?, with 0 as the value given to
            // getNotNullData.
            withNumber("resource", 1)
        }
        return getNotNullData(apiService.queryUnReadQuestion(getBody(param)), 0)
    }

    suspend fun fleetAccountPlatformApplyAccount(): ApiResponse<FleetJumpParamVO> {
        // getBody(RqCommonModel()) sends a body with no fields rather than no body at all.
        return getNotNullData(
            apiService.fleetAccountPlatformApplyAccount(getBody(RqCommonModel())),
            FleetJumpParamVO::class.java
        )
    }

    suspend fun individualRegisterToken(): ApiResponse<String> {
        return getNotNullData(apiService.individualRegisterToken(getBody(RqCommonModel())), "")
    }

    suspend fun getServicePhone(): ApiResponse<String> {
        // This is the only method that returns the apiService response as it is, without going
        // through getNotNullData.
        return apiService.getServicePhone()
    }

    private fun typeBody(): RequestBody {
        val param = RqCommonModel().apply {
            // HttpUrl.getUserType() is read on every call, so the type sent is whatever that
            // returns at request time; getDangerousWarn and clearDangerousWarn both use this body.
            withString("type", HttpUrl.getUserType())
        }
        return getBody(param)
    }

    suspend fun getDangerousWarn(): ApiResponse<Boolean> {
        return getNotNullData(apiService.getDangerousWarn(typeBody()), false)
    }

    suspend fun clearDangerousWarn(): ApiResponse<Boolean> {
        // The value given to getNotNullData is true here, where getDangerousWarn gives false.
        return getNotNullData(apiService.clearDangerousWarn(typeBody()), true)
    }

    suspend fun getUsableTruckTypeAndLength(): ApiResponse<String> {
        return getNotNullData(apiService.getUsableTruckTypeAndLength(), String::class.java)
    }

    suspend fun getTruckNum(auditStatus: Int?, driverId: Long): ApiResponse<List<Any?>> {
        val param = RqCommonModel().apply {
            // Takes a single nullable status: null leaves out auditStatusList, and 3 sends [3].
            // The request goes to apiService.searchTruck.
            if (auditStatus != null) {
                val jsonArray = JsonArray()
                jsonArray.add(auditStatus)
                withJsonElement("auditStatusList", jsonArray)
            }
            // driverId is sent as a string, so 42L becomes "42"; getDriverContractListModel sends
            // it as a number instead.
            withString("driverId", driverId.toString())
        }
        return getNotNullData(apiService.searchTruck(getBody(param)), ArrayList())
    }

    suspend fun searchPlatformShipping(
        lng: Double,
        lat: Double,
        keyword: String,
        orderId: String,
        startProvince: String,
        startCity: String,
        endProvince: String,
        endCity: String,
        goodsName: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20
    ): ApiResponse<ApiPagerResponse<CommoditySupplyPlatformData>> {
        // getSearchShippingBillModel is not defined in this class. Paging starts at pageNum 1 with
        // 20 rows by default, and goodsName may be null.
        val param = getSearchShippingBillModel(
            lng,
            lat,
            keyword,
            orderId,
            startProvince,
            startCity,
            endProvince,
            endCity,
            goodsName,
            pageNum,
            pageSize
        )
        // The result is a paged wrapper; an empty ApiPagerResponse() is the value given to
        // getNotNullData.
        return getNotNullData(
            apiService.searchPlatformShipping(getBody(param)),
            ApiPagerResponse()
        )
    }

    suspend fun getDispatchInfoByCode(code: String): ApiResponse<DispatchInfo> {
        val param = RqCommonModel().apply {
            withString("code", code)
        }
        return getNotNullData(apiService.getDispatchInfoByCode(getBody(param)), DispatchInfo())
    }

    suspend fun fleetOwnerOnLineList(creditCode: String): ApiResponse<List<FleetOwnerContractOnlineVO>> {
        val param = RqCommonModel().apply {
            withString("creditCode", creditCode)
            // ignoreCheck is always sent as true alongside creditCode.
            withBoolean("ignoreCheck", true)
        }
        // The explicit type argument gives emptyList() FleetOwnerContractOnlineVO as its element
        // type.
        return getNotNullData<List<FleetOwnerContractOnlineVO>>(
            apiService.fleetOwnerOnLineList(getBody(param)),
            emptyList()
        )
    }

    suspend fun getDispatchEntrustBillByCode(code: String): ApiResponse<DispatchInfo> {
        // Builds the same {code} body as getDispatchInfoByCode, but the request goes to a
        // different endpoint.
        val param = RqCommonModel().apply {
            withString("code", code)
        }
        return getNotNullData(
            apiService.getDispatchEntrustBillByCode(getBody(param)),
            DispatchInfo()
        )
    }

    suspend fun getDriverAuthInfoById(driverId: Long): ApiResponse<DriverRealNameAuthVO> {
        val param = RqCommonModel().apply {
            // driverId is sent as a string here too, as in getTruckNum.
            withString("driverId", driverId.toString())
        }
        return getNotNullData(
            apiService.getDriverAuthInfoById(getBody(param)),
            DriverRealNameAuthVO::class.java
        )
    }

    /**
     * 货源匹配
     */
    suspend fun searchDriverPendingOrderBill(
        lng: Double,
        lat: Double,
        keyword: String = "",
        orderId: Long? = 0,
        startProvince: String,
        startCity: String,
        endProvince: String,
        endCity: String,
        goodsName: String,
        status: String
    ): ApiResponse<List<CommoditySupplyPlatformData>> {
        // getShippingBillModel is not defined in this class. orderId defaults to 0 and may be
        // null, and unlike searchPlatformShipping there are no paging fields, so the result is a
        // plain list.
        val param =
            getShippingBillModel(
                lng, lat, keyword, orderId, startProvince, startCity,
                endProvince, endCity, goodsName, status
            )
        return getNotNullData(
            apiService.searchDriverPendingOrderBill(getBody(param)),
            ArrayList()
        )
    }
}
