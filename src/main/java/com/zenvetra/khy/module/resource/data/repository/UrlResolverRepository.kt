/*
 * Builds request models for shipping-bill and QR-code lookups, turns each one into a request body
 * with getBody, and sends it through the matching getApiService call. Each suspend method creates
 * its own RqCommonModel, so the methods share no state and can be called in any order.
 * shippingBillDetail is the only one that also passes the response through getNotNullData, with
 * EmptyData as the target type.
 */
package com.zenvetra.khy.module.resource.data.repository

import com.zenvetra.driver.common.base.RqCommonModel
import com.zenvetra.driver.common.model.EmptyData
import com.zenvetra.driver.common.response.ApiResponse
import com.zenvetra.khy.module.resource.http.getApiService
import com.zenvetra.khy.module.resource.response.center.QRCodeDetailVO
import com.zenvetra.khy.module.resource.response.center.ShippingBillTransferInfoVO
import okhttp3.RequestBody

open class UrlResolverRepository : CommonRepository() {
    // 构造请求模型以获取运单详情
    private fun getShippingBillDetailModel(userLat: Double? = 0.0, userLng: Double? = 0.0, shippingBillId: Long? = 0): RqCommonModel {
        val model = RqCommonModel()
        // withNumber is called for all three keys whatever their values are, including the 0
        // defaults and any null passed in. getEnabledTransferShippingBill, by contrast, leaves
        // zero ids out.
        model.withNumber("userLat", userLat).withNumber("userLng", userLng).withNumber("shippingBillId", shippingBillId)
        return model
    }

    /**
     * 获取可转移的运单信息
     */
    suspend fun getEnabledTransferShippingBill(
        platformaId: Long?, shippingBillNumber: String?, tenantId: Long?
    ): ApiResponse<ShippingBillTransferInfoVO> {
        val requestModel = RqCommonModel().apply {
            // The key is added only when the id is non-null and not 0L, so null and 0 both leave
            // it out. tenantId follows the same rule, while shippingBillNumber always goes to
            // withString, even when it is null.
            if (platformaId != null && platformaId != 0L) {
                withNumber("platformaId", platformaId)
            }
            withString("shippingBillNumber", shippingBillNumber)
            if (tenantId != null && tenantId != 0L) {
                withNumber("tenantId", tenantId)
            }
        }
        val body: RequestBody = getBody(requestModel)
        return getApiService().getEnabledTransferShippingBill(body)
    }

    suspend fun getQRCodeDetail(
        id: String, tenantId: String, type: String
    ): ApiResponse<QRCodeDetailVO> {
        // The strings are sent exactly as given, with no filtering of empty values.
        val requestModel = RqCommonModel().apply {
            withString("id", id )
            withString("tenantId", tenantId )
            withString("type", type )
        }
        return getApiService().getQRCodeDetail(getBody(requestModel))
    }


    // 获取运单详情
    suspend fun shippingBillDetail(userLat: Double? = 0.0, userLng: Double? = 0.0, shippingBillId: Long? = 0): ApiResponse<EmptyData> {
        val requestModel = getShippingBillDetailModel(userLat, userLng, shippingBillId)
        val response = getApiService().shippingBillDetail(getBody(requestModel))
        // Callers get whatever getNotNullData returns for this response and EmptyData's class, not
        // the raw response.
        return getNotNullData(response, EmptyData::class.java)
    }
}
