package com.zenvetra.driver.module.search.data.repository

import com.google.gson.JsonArray
import com.zenvetra.driver.common.base.RqCommonModel
import com.zenvetra.driver.common.response.ApiPagerResponse
import com.zenvetra.driver.common.response.ApiResponse
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.http.apiService
import com.zenvetra.khy.module.resource.model.PlatformData

class SearchRepository : CommonRepository() {

    /**
     * When auditStatus is null the auditStatusList key is left out; otherwise it is sent as a
     * one-element array. driverId is always sent as a string.
     */
    suspend fun getTruckNum(auditStatus: Int?, driverId: Long) =
        run {
            val model = RqCommonModel()
            auditStatus?.let {
                val jsonArray = JsonArray()
                jsonArray.add(it)
                model.withJsonElement("auditStatusList", jsonArray)
            }
            model.withString("driverId", driverId.toString())
            val body = getBody(model)
            getNotNullData(apiService.searchTruck(body), arrayListOf())
        }


    /**
     * 平台搜索
     * @param page 页码
     * @param pageSize 每页数量
     * @param searchKey 搜索关键字
     */
    suspend fun platformSearch(
        searchKey: String,
        page: Int = 1,
        pageSize: Int = 10,
    ): ApiResponse<ApiPagerResponse<PlatformData>> {
        // The search key is added on top of the paging fields. The response is returned as it
        // comes, without getNotNullData.
        val pagerModel = getPagerModel(page, pageSize)
        pagerModel.withString("searchKey", searchKey)
        val body = getBody(pagerModel)
        return apiService.platformSearch(body)
    }

}
