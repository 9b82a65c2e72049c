/*
 * Loads driver base info and sends the driver from the waybill screen to web pages for trucks or
 * trailers. getDriverBaseInfo chains two requests, fetching base info only when the review config
 * turns tips on. jumpTruckPage opens a detail page only for a single truck or trailer, and
 * otherwise opens the list page.
 */
package com.zenvetra.driver.module.home.viewmodel.driver

import android.os.Bundle
import com.google.gson.Gson
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.ext.md5
import com.zenvetra.driver.module.home.viewmodel.WaybillViewModel
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.response.center.DriverReviewConfigVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager

class DriverWaybillViewModel : WaybillViewModel() {

    // 司机基础信息
    val driverBaseInfoEvent = EventLiveData<DriverBaseInfoVO>()

    /**
     * 跳转到挂车详情页
     */
    private fun jumpTrailerDetailPage(id: Long) {
        val bundle = Bundle()
        bundle.putLong("id", id)
        WebManager.jumpWebPage("my_trailer_detail", bundle)
    }

    /**
     * 跳转到车辆详情页
     */
    private fun jumpTruckDetailPage(id: Long) {
        val bundle = Bundle()
        bundle.putLong("id", id)
        WebManager.jumpWebPage("my_car_detail", bundle)
    }

    /**
     * 跳转到车辆列表页
     */
    private fun jumpTruckListPage() {
        val info = AppUtils.getCurrentPlatformData()
        val platformId = info?.platformId ?: HttpUrl.platform
        val tenantId = info?.tenantId ?: HttpUrl.tenant
        val bundle = Bundle()
        // Ids are added only when platform data exists and its platformId is not 0, so the HttpUrl
        // fallbacks never reach the bundle; for example, a platformId of 0 gives an empty bundle.
        if (info != null && 0L != platformId) {
            bundle.putLong("platformId", platformId)
            bundle.putLong("tenantId", tenantId)
        }
        WebManager.jumpWebPage("my_car", bundle)
    }

    /**
     * 获取司机基础信息
     */
    fun getDriverBaseInfo() {
        // Nothing is requested when logged out, so driverBaseInfoEvent stays unset.
        if (AppUtils.isLogin()) {
            // 查询认证提示开关
            request({ repo.getDriverReviewConfig() }, { s ->
                val data = Gson().fromJson(s, DriverReviewConfigVO::class.java)
                if (data.tips) {
                    // The md5 tag and the finally block that clears isFirst apply only to this
                    // inner request.
                    request(
                        { repo.getDriverBaseInfo() },
                        { driverBaseInfoEvent.value = it },
                        isShowDialog = false,
                        tag = "getDriverBaseInfo".md5(),
                        finallyBlock = { isFirst = false })
                }
            })
        }
    }

    /**
     * 根据车辆、挂车数量及查询到的列表数量决定跳转到列表页还是详情页
     */
    fun jumpTruckPage(truck: Int, trailer: Int) {
        // Example: truck 1 and trailer 0 queries trucks with arrayOf(4); a one-item result opens
        // that truck's detail, and any other size falls back to the list.
        if (truck == 1 && trailer == 0) {
            request({ repo.getTruckList(arrayOf(4)) }, {
                if (it.size == 1) {
                    jumpTruckDetailPage(it[0].id)
                } else {
                    jumpTruckListPage()
                }
            })
        } else if (truck == 0 && trailer == 1) {
            request({ repo.getTrailerList(arrayOf(4)) }, {
                if (it.size == 1) {
                    jumpTrailerDetailPage(it[0].id)
                } else {
                    jumpTruckListPage()
                }
            })
        } else {
            // Other combinations, such as both counts nonzero, both zero or a count above 1, go
            // straight to the list with no request.
            jumpTruckListPage()
        }
    }
}
