/*
 * Turns caller arguments into request bodies for a set of driver, platform and waybill endpoints
 * and returns the responses. Each public call builds an RqCommonModel, wraps it with getBody from
 * BaseRepository and sends it through apiService. Position reports are the exception: their body
 * is a JSON string. Token and district lookups go through gaeaApiService instead. Most calls then
 * pass the response to getNotNullData along with a fallback of the expected type, such as false,
 * 0L, an empty list or an empty pager, while a few return the service response unchanged. District
 * lookups take the token as a parameter rather than fetching one themselves.
 */
package com.zenvetra.khy.module.resource.data.repository

import android.text.TextUtils
import com.zenvetra.driver.common.base.BaseRepository
import com.zenvetra.driver.common.base.RqCommonModel
import com.zenvetra.driver.common.model.EmptyData
import com.zenvetra.driver.common.response.ApiPagerResponse
import com.zenvetra.driver.common.response.ApiResponse
import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.common.utils.MD5Utils
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.http.apiService
import com.zenvetra.khy.module.resource.http.gaeaApiService
import com.zenvetra.khy.module.resource.model.AppVersionData
import com.zenvetra.khy.module.resource.model.DistrictCodeRequest
import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.model.ShippingInfoData
import com.zenvetra.khy.module.resource.response.CodeLocation
import com.zenvetra.khy.module.resource.response.OauthToken
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData
import com.zenvetra.khy.module.resource.response.TransportBillDetailData
import com.zenvetra.khy.module.resource.response.api.ApiServiceResponse
import com.zenvetra.khy.module.resource.response.center.BlackInfoVO
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.response.center.OrderInfoVO
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData
import com.zenvetra.khy.module.resource.response.waybill.WayBillData

/**
 * Declared open, so it can be subclassed. The request-building helpers are private, except the two
 * shipping-bill model builders, which are public.
 */
open class CommonRepository : BaseRepository() {

    /**
     * Sent as the "type" field by the reset-password and forget-password builders. Because it is a
     * public val, callers and subclasses read the same value.
     */
    val platformType = 7

    private fun getAbnormalWayBillModel(
        pageNum: Int, pageSize: Int, tenantId: Long? = 0L,
        transportBillNumberOrCarLicensePlate: String? = "",
    ): RqCommonModel {
        // Starts from the paging model returned by getPagerModel, so pageNum and pageSize are
        // always present. The filters below are added only when they carry a value.
        return getPagerModel(pageNum, pageSize).apply {

            // A null or zero tenant means no tenant filter, so the key is left out rather than
            // sent as 0. For example, the default 0L yields a body with the paging fields only.
            if (tenantId != null && tenantId != 0L) {
                withNumber("tenantId", tenantId)
            }

            // Both null and "" skip this filter, so the default argument sends no search text at
            // all.
            if (transportBillNumberOrCarLicensePlate.isNullOrEmpty().not()) {
                withString("transportBillNumberOrCarLicensePlate", transportBillNumberOrCarLicensePlate)
            }

        }
    }

    /**
     * Shared by checkUserHasOrder and searchUserHasOrder, so both endpoints receive the same
     * single-field body.
     */
    private fun getCheckOrderModel(shippingBillId: Long): RqCommonModel {
        return RqCommonModel().apply {
            withNumber("shippingBillId", shippingBillId)
        }
    }

    /**
     * Used by both virtual-account checks. Unlike the other builders, it does not filter out null
     * arguments and hands them straight to withNumber and withString.
     */
    private fun getCheckVirtualAccountSuccessModel(driverId: Long?, idCard: String?, taxSourceId: Long?): RqCommonModel {
        return RqCommonModel().apply {
            withNumber("driverId", driverId)
            withString("idCard", idCard)
            withNumber("taxSourceId", taxSourceId)
        }
    }

    private fun getNewAppVersionModel(): RqCommonModel {
        return RqCommonModel().apply {
            // The version is read from the app's build config at call time. appName is the running
            // package name, and appType is a fixed label.
            withString("version", KhyAppProvider.getAppBuildConfigData().versionName)
            withString("appName", AppUtils.getPackageName())
            withString("appType", "CURRENCY_ANDROID")
        }
    }

    private fun getResetPasswordModel(mobile: String, code: String, password: String): RqCommonModel {
        return RqCommonModel().apply {
            withString("mobile", mobile)
            withString("code", code)
            // The password goes through MD5Utils.digest before it enters the body, so the text the
            // caller supplied is not placed in the request as-is.
            withString("password", MD5Utils.digest(password))
            withNumber("type", platformType)
        }
    }

    private fun getSendCodeForgetPasswordModel(phone: String): RqCommonModel {

        return RqCommonModel().apply {
            // withString returns a model that accepts further calls, which lets the type field be
            // chained directly onto it.
            withString("phone", phone)
                .withNumber("type", platformType)
        }

    }

    private fun getTaxSourceConfigModel(companyId: String): RqCommonModel {
        return RqCommonModel().apply {
            withString("companyId", companyId)
        }
    }

    private fun getThumbnailFileModel(filename: String?, process: String?): RqCommonModel {
        return RqCommonModel().apply {
            withString("filename", filename)
                .withString("process", process)
        }
    }

    private fun getWayBillModel(
        pageNum: Int, pageSize: Int, param: String, transportBillId: String?,
        transportCollectionStatus: Int = 0,
    ): RqCommonModel {
        // param is always written, even when it is empty; only transportBillId is optional.
        return getPagerModel(pageNum, pageSize).apply {
            withString("param", param)
            // TextUtils.isEmpty treats null and "" alike, so either one leaves transportBillId
            // out.
            if (!TextUtils.isEmpty(transportBillId)) {
                withString("transportBillId", transportBillId)
            }
            // The status is sent as text. For example, the default 0 becomes the string "0".
            withString("transportCollectionStatus", transportCollectionStatus.toString())
        }
    }

    private fun loadAndUnloadPositionMessageModel(
        data: ShippingInfoData,
    ): String {

        // Expands one ShippingInfoData holding a list of shipments into one flat record per
        // shipment. Each record copies the parent's company, type, state, coordinates, tax source,
        // error and location-type fields, and takes serialNumber and shippingNoteNumber from its
        // own list entry. Two entries therefore give a JSON array of two objects that differ only
        // in those two fields. A null or empty shippingList produces "" instead of JSON.
        return data.shippingList.takeIf { it.isNullOrEmpty().not() }?.map {
            ShippingInfoData(
                companyId = data.companyId,
                type = data.type,
                state = data.state,
                userLat = data.userLat,
                userLng = data.userLng,
                serialNumber = it.serialNumber,
                shippingNoteNumber = it.shippingNoteNumber,
                taxSourceId = data.taxSourceId,
                errorCode = data.errorCode,
                errorMsg = data.errorMsg,
                locationType = data.locationType,
            )
        }.takeIf { it.isNullOrEmpty().not() }?.let { GsonUtils.gsonString(it) } ?: ""

    }

    /**
     * 添加设备唯一标识
     */
    suspend fun addRealNameDevice(
        idCard: String = "",
        deviceId: String = "",
    ): ApiResponse<Any> {
        // Sends the identity card and device identifier as given. The "" defaults are sent as
        // empty strings rather than being omitted.
        return apiService.addRealNameDevice(getBody(RqCommonModel().apply {
            withString("idCard", idCard)
            withString("deviceId", deviceId)
        }))
    }

    /**
     * 判断司机是否绑定虚拟账户成功
     */
    suspend fun checkCarrierVirtualAccountSuccess(
        driverId: Long?,
        idCard: String?,
        taxSourceId: Long?,
    ): ApiResponse<Boolean> {
        // Uses the same body as checkVirtualAccountSuccess but posts to a different endpoint.
        // false is the fallback handed to getNotNullData.
        val rqModel = getCheckVirtualAccountSuccessModel(driverId, idCard, taxSourceId)
        val responseMessage = apiService.checkCarrierVirtualAccountSuccess(getBody(rqModel))
        return getNotNullData(responseMessage, false)
    }

    /**
     * 判断用户是否有订单
     */
    suspend fun checkUserHasOrder(shippingBillId: Long): ApiResponse<Boolean> {
        val rqModel = getCheckOrderModel(shippingBillId)
        val responseMessage = apiService.checkUserHasOrder(getBody(rqModel))
        // false is the fallback supplied to getNotNullData for this yes/no query.
        return getNotNullData(responseMessage, false)
    }

    /**
     * 判断司机是否绑定虚拟账户成功
     */
    suspend fun checkVirtualAccountSuccess(
        driverId: Long?,
        idCard: String?,
        taxSourceId: Long?,
    ): ApiResponse<Boolean> {
        val rqModel = getCheckVirtualAccountSuccessModel(driverId, idCard, taxSourceId)
        val responseMessage = apiService.checkVirtualAccountSuccess(getBody(rqModel))
        return getNotNullData(responseMessage, false)
    }

    /**
     * 获取token
     */
    suspend fun gaeaToken(): ApiServiceResponse<OauthToken> {
        // Requests a token from the gaea service with two fixed arguments. The service response is
        // returned without going through getNotNullData.
        return gaeaApiService.getToken(
            "open_api", "all",
        )
    }

    /**
     * 获取异常运单
     */
    suspend fun getAbnormalWayBillList(
        pageNum: Int, pageSize: Int = 10, tenantId: Long? = 0L,
        transportBillNumberOrCarLicensePlate: String? = "",
    ): ApiResponse<ApiPagerResponse<WayBillData>> {

        // The abnormal-waybill listing is posted to searchDispatchFee with the filtered paging
        // body. An empty ApiPagerResponse is the fallback.
        val responseMessage = apiService.searchDispatchFee(
            getBody(
                getAbnormalWayBillModel(
                    pageNum, pageSize, tenantId, transportBillNumberOrCarLicensePlate,
                )
            )
        )
        return getNotNullData(responseMessage, ApiPagerResponse())
    }

    suspend fun getDistrictByAMapCode(token: String, code: String): ApiServiceResponse<CodeLocation> {
        // The caller's token is prefixed with "Bearer " for the authorization argument, and "AMAP"
        // is passed as the second field of DistrictCodeRequest. getDistrictByCode below differs
        // only in leaving that field to the request class's default.
        return gaeaApiService.getDistrictByCode(
            "Bearer $token", DistrictCodeRequest(code, "AMAP")
        )
    }

    suspend fun getDistrictByCode(token: String, code: String): ApiServiceResponse<CodeLocation> {
        return gaeaApiService.getDistrictByCode(
            "Bearer $token", DistrictCodeRequest(code)
        )
    }

    suspend fun getDriverBaseInfo(
    ): ApiResponse<DriverBaseInfoVO> {
        // Here the fallback is given as a class rather than an instance. This getNotNullData
        // overload is also used for the app version, reset-password and forget-password calls.
        return getNotNullData(apiService.getDriverBaseInfo(), DriverBaseInfoVO::class.java)
    }

    suspend fun getDriverReviewConfig(
    ): ApiResponse<String> {
        // Returned as received, with no fallback applied.
        return apiService.getDriverReviewConfig()
    }

    suspend fun getGaeaToken(): ApiResponse<String> {
        // Unlike gaeaToken, this gets the gaea token through apiService and returns a plain string
        // response.
        return apiService.gaeaToken()
    }

    suspend fun getNewAppVersion(
    ): ApiResponse<AppVersionData> {
        val rqModel = getNewAppVersionModel()
        return getNotNullData(apiService.getNewAppVersion(getBody(rqModel)), AppVersionData::class.java)
    }

    suspend fun getPlatformDriverBaseInfo(
    ): ApiResponse<DriverBaseInfoVO> {
        return getNotNullData(apiService.getPlatformDriverBaseInfo(), DriverBaseInfoVO::class.java)
    }

    fun getSearchShippingBillModel(
        userLat: Double, userLng: Double,
        senderProvince: String, senderCity: String, senderDistrict: String,
        receiverProvince: String, receiverCity: String, receiverDistrict: String,
        dispatchEntrustBillNumber: String? = null,
        pageNum: Int = 1, pageSize: Int = 20
    ): RqCommonModel {
        // Unlike getShippingBillModel, each region field is written only when it is not blank, and
        // paging fields are included. For example, a senderCity of " " is dropped entirely.
        return RqCommonModel().apply {
            withNumber("userLat", userLat)
            withNumber("userLng", userLng)
            if (senderProvince.isNotBlank()) withString("senderProvince", senderProvince)
            if (senderCity.isNotBlank()) withString("senderCity", senderCity)
            if (senderDistrict.isNotBlank()) withString("senderDistrict", senderDistrict)
            if (receiverProvince.isNotBlank()) withString("receiverProvince", receiverProvince)
            if (receiverCity.isNotBlank()) withString("receiverCity", receiverCity)
            if (receiverDistrict.isNotBlank()) withString("receiverDistrict", receiverDistrict)
            // Both null and blank bill numbers are left out of the body.
            if (dispatchEntrustBillNumber.isNullOrBlank().not()) {
                withString("dispatchEntrustBillNumber", dispatchEntrustBillNumber)
            }
            withNumber("pageNum", pageNum)
            withNumber("pageSize", pageSize)
        }
    }

    suspend fun getShippingBillList(
        userLat: Double, userLng: Double, param: String = "", projectId: Long? = 0,
        senderProvince: String, senderCity: String, senderDistrict: String,
        receiverProvince: String, receiverCity: String, receiverDistrict: String,
    ): ApiResponse<List<CommoditySupplyData>> {
        // The body comes from getShippingBillModel, so the default projectId of 0 is omitted
        // there. The fallback is an empty list.
        val rqModel = getShippingBillModel(
            userLat, userLng, param, projectId,
            senderProvince, senderCity, senderDistrict,
            receiverProvince, receiverCity, receiverDistrict,
        )
        return getNotNullData(
            apiService.shippingBillList(getBody(rqModel)),
            arrayListOf()
        )
    }

    fun getShippingBillModel(
        userLat: Double, userLng: Double, param: String, projectId: Long? = 0,
        senderProvince: String, senderCity: String, senderDistrict: String,
        receiverProvince: String, receiverCity: String, receiverDistrict: String,
    ): RqCommonModel {
        return RqCommonModel().apply {
            withNumber("userLat", userLat).withNumber("userLng", userLng).withString("param", param)
            // Only positive project IDs are sent; null, zero and negative values are all dropped.
            if (projectId != null && projectId > 0) {
                withNumber("projectId", projectId)
            }
            // All six region fields are written even when empty, because this builder applies no
            // blank check.
            withString("senderProvince", senderProvince)
            withString("senderCity", senderCity)
            withString("senderDistrict", senderDistrict)
            withString("receiverProvince", receiverProvince)
            withString("receiverCity", receiverCity)
            withString("receiverDistrict", receiverDistrict)
        }
    }

    /**
     * 获取税源
     */
    suspend fun getTaxSourceConfig(companyId: String): ApiResponse<TaxSourceConfigData> {

        // An empty TaxSourceConfigData instance is the fallback.
        val responseMessage = apiService.getTaxSourceConfig(getBody(getTaxSourceConfigModel(companyId)))
        return getNotNullData(responseMessage, TaxSourceConfigData())
    }

    /**
     * 运单列表
     */
    suspend fun getWayBillList(
        pageNum: Int, pageSize: Int, param: String = "",
        transportBillId: String? = null, transportCollectionStatus: Int = 0,
    ): ApiResponse<ApiPagerResponse<WayBillData>> {

        val responseMessage = apiService.wayBillList(
            getBody(
                getWayBillModel(
                    pageNum, pageSize, param, transportBillId, transportCollectionStatus
                )
            )
        )
        // The fallback is an empty pager, the same as in getAbnormalWayBillList.
        return getNotNullData(responseMessage, ApiPagerResponse())
    }

    suspend fun liveVerifyToken(
        deviceId: String,
        redirectTo: String,
    ): ApiResponse<String> {
        val model = RqCommonModel().apply {
            withString("deviceId", deviceId)
            withString("redirectTo", redirectTo)
        }
        // Returned as received, without a fallback.
        return apiService.liveVerifyToken(getBody(model))
    }

    suspend fun loadAndUnloadPositionMessage(data: ShippingInfoData): ApiResponse<String> {
        // The body is the JSON string from loadAndUnloadPositionMessageModel, so data with no
        // shipments sends "". "" is also the fallback result.
        val responseMessage = apiService.loadAndUnloadPositionMessage(
            getBody(loadAndUnloadPositionMessageModel(data))
        )
        return getNotNullData(responseMessage, "")
    }

    suspend fun minePlatforms(pageNum: Int = 1, pageSize: Int = 10): ApiResponse<List<PlatformData>> {
        // Only the paging fields are sent, and the response is returned without a fallback.
        return apiService.minePlatforms(getBody(getPagerModel(pageNum, pageSize)))
    }

    suspend fun platformChange(platformId: Long?, tenantId: Long?, roleType: Int): ApiResponse<PlatformData> {
        return apiService.platformChange(
            getBody(RqCommonModel().apply {
                // platformId and tenantId are omitted when null or 0, while roleType is always
                // sent. For example, platformId 0 with tenantId 5 yields a body with tenantId and
                // roleType only.
                if (null != platformId && platformId != 0L) {
                    withNumber("platformId", platformId)
                }
                if (null != tenantId && tenantId != 0L) {
                    withNumber("tenantId", tenantId)
                }
                withNumber("roleType", roleType)
            })
        )
    }

    suspend fun queryDriverCreditBalance(driverIdCard: String): ApiResponse<Long> {
        // 0L is the fallback balance.
        return getNotNullData(
            apiService.queryDriverCreditBalance(
                getBody(
                    RqCommonModel().apply {
                        withString("driverIdCard", driverIdCard)
                    })
            ),
            0L
        )
    }

    /**
     * The hashed password, the mobile number, the code and platformType all come from
     * getResetPasswordModel.
     */
    suspend fun resetPassword(mobile: String, code: String, password: String): ApiResponse<String> {
        return getNotNullData(
            apiService.resetPassword(
                getBody(getResetPasswordModel(mobile, code, password))
            ),
            String::class.java
        )
    }

    /**
     * 撤销异常运单
     */
    suspend fun revocationCancelDispatch(
        transportBillNumber: String
    ): ApiResponse<Any> {

        val responseMessage = apiService.revocationCancelDispatch(
            getBody(
                RqCommonModel().apply {
                    withString("transportBillNumber", transportBillNumber)
                }
            )
        )
        // A fresh Any() is the fallback, since no typed payload is expected from this call.
        return getNotNullData(responseMessage, Any())
    }

    /**
     * 查询用户订单
     */
    suspend fun searchUserHasOrder(shippingBillId: Long): ApiResponse<List<OrderInfoVO>> {
        val rqModel = getCheckOrderModel(shippingBillId)
        val responseMessage = apiService.searchUserHasOrder(getBody(rqModel))
        // Reuses the order-check body, with an empty list as the fallback.
        return getNotNullData(responseMessage, arrayListOf())
    }

    suspend fun sendCodeForgetPassword(phone: String): ApiResponse<EmptyData> {
        return getNotNullData(
            apiService.sendCodeForgetPassword(
                getBody(getSendCodeForgetPasswordModel(phone))
            ),
            EmptyData::class.java
        )
    }

    suspend fun subscriptionFeeVerdict(transportBillNumber: String, accept: Boolean): ApiResponse<Any> {
        return getNotNullData(
            apiService.subscriptionFeeVerdict(
                getBody(
                    RqCommonModel().apply {
                        withString("transportBillNumber", transportBillNumber)
                        // The boolean is sent as a number: 1 for accept and 0 for reject.
                        withNumber("accept", if (accept) 1 else 0)
                    }
                )
            ),
            Any()
        )
    }

    suspend fun transportBillDetail(
        transportBillId: String
    ): ApiResponse<TransportBillDetailData> {
        // The detail response is returned directly, without a fallback.
        return apiService.transportBillDetail(
            getBody(RqCommonModel().apply {
                withString("transportBillId", transportBillId)
            })
        )
    }

    suspend fun updateRealNameDevice(
        idCard: String = "",
        deviceId: String = "",
    ): ApiResponse<Any> {
        // Builds the same body as addRealNameDevice but sends it to the update endpoint.
        return apiService.updateRealNameDevice(getBody(RqCommonModel().apply {
            withString("idCard", idCard)
            withString("deviceId", deviceId)
        }))
    }

    /**
     * 校验信息是否为黑名单
     */
    suspend fun verifyBlack(infoKey: String, type: Int = 0): ApiResponse<BlackInfoVO> {
        return getNotNullData(
            apiService.verifyBlack(getBody(RqCommonModel().apply {
                // type is always sent, as 0 when the caller gives none. An empty BlackInfoVO is
                // the fallback.
                withNumber("type", type)
                withString("infoKey", infoKey)
            })),
            BlackInfoVO()
        )
    }

}
