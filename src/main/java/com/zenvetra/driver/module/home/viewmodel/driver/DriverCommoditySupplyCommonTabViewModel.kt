/*
 * Backs a driver's tab of commodity supply listings. It loads the listing into data and remembers
 * the last non-zero coordinates for later reloads. It also decides what happens when the driver
 * tries to take an order. takeOrder first clears popupContent. With a positive driverId it counts
 * certified trucks: with none it posts a popup, otherwise it checks for an existing order before
 * opening details or posting an event. Without one, it maps the stored auth status to a popup that
 * points at an auth page.
 */
package com.zenvetra.driver.module.home.viewmodel.driver

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.utils.PhoneUtils
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyCommonTabViewModel
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager

class DriverCommoditySupplyCommonTabViewModel() : CommoditySupplyCommonTabViewModel() {
    val data = MutableLiveData<List<CommoditySupplyData>>()

    protected val repo: MainRepository by lazy { MainRepository() }

    /**
     * Coordinates from the last refresh that supplied a position, reused when a later refresh
     * passes both as 0.0.
     */
    private var userLat: Double = 0.0

    private var userLng: Double = 0.0


    /**
     * 下单检查
     */
    val popupContent = MutableLiveData<BasePopupData>()

    /**
     * 获取货源列表
     * @param userLat 纬度
     * @param userLng 经度
     */
    private fun getShippingBillList(
        userLat: Double,
        userLng: Double,
        param: String = "",
        senderProvince: String = "",
        senderCity: String = "",
        senderDistrict: String = "",
        receiverProvince: String = "",
        receiverCity: String = "",
        receiverDistrict: String = ""
    ) {
        // The loading dialog shows only while isFirst is true. The completion block clears
        // isFirst, so the dialog appears once, and stops the refresh or load-more indicator
        // whether or not the request succeeded.
        request(
            { repo.getShippingBillList(userLat, userLng, param, senderProvince = senderProvince, senderCity = senderCity, senderDistrict = senderDistrict, receiverProvince = receiverProvince, receiverCity = receiverCity, receiverDistrict = receiverDistrict) },
            {
                data.value = it
            },
            OnCompletion = {
                isFirst = false
                stopRefreshLoad()
            }, isShowDialog = isFirst
        )
    }

    /**
     * 刷新货源列表
     */
    fun refreshData(
        userLat: Double = 0.0,
        userLng: Double = 0.0,
        param: String = "",
        senderProvince: String = "",
        senderCity: String = "",
        senderDistrict: String = "",
        receiverProvince: String = "",
        receiverCity: String = "",
        receiverDistrict: String = ""
    ) {
        // A position is kept unless both values are exactly 0.0. For example, refreshData(30.5,
        // 0.0) stores both, then refreshData() reuses 30.5/0.0.
        if (userLng != 0.0 || userLat != 0.0) {
            this.userLat = userLat
            this.userLng = userLng
        }
        getShippingBillList(this.userLat, this.userLng, param, senderProvince, senderCity, senderDistrict, receiverProvince, receiverCity, receiverDistrict)
    }

    /**
     * 获取已通过认证车辆数
     */
    private fun getTruckNum(function: (Int) -> Unit) {
        val userData = AppUtils.userData
        //查询车辆是否认证
        val authStatus = if (userData?.platformAuditPostpositionState == 2) {
                    null
            } else {
                3
            }
        // Prefers the user's own non-zero driverId, else AppUtils.authDriverId. This is null when
        // userData is absent, and the call below then needs it to be non-null.
        val authDriverId= userData?.let{
            if(it.driverId!=0L){
                it.driverId
            }
            else AppUtils.authDriverId
        }
        request({ repo.getTruckNum(authStatus, authDriverId!!) }, {
            // Only the size of the returned list is passed on, as the truck count.
            function(it.size)
        }, isShowDialog = false)
    }


    /**
     * 边检查是否已经下单 然后跳转 交易单列表   判断返回 true 打开交易单 false 打开详情
     */
    private fun checkUserOrder(commoditySupplyData: CommoditySupplyData){
        request({ repo.checkUserHasOrder(commoditySupplyData.id) }, {
            // Only an explicit false opens the details page. Any other result posts the supply id
            // to LiveEventManager under key 6.
            if (it == false) {
                jumpCommoditySupplyDetail(commoditySupplyData.id)
            } else {
                LiveEventManager.post(
                    6,
                    Long::class.java,
                    commoditySupplyData.id)
            }
        })
    }

    /**
     * 判断是否有通过认证的车辆
     */
    fun takeOrder(data: CommoditySupplyData) {
        //每次点击前清除弹框
        popupContent.value = null
        // Only drivers with a positive id go through the truck check. Others are judged on
        // userData.authStatus alone. If userData is null, nothing is posted, so popupContent stays
        // cleared.
        if (AppUtils.driverId > 0) {
            getTruckNum {
                if (it <= 0) {
                    popupContent.value =
                        BasePopupData(
                            getString(R.string.driver_car_not_cert_for_accept_order),
                            webUrl = "my_car",
                            webBundle = Bundle().apply {
                                val platformData = AppUtils.currentPlatformData
                                val platformId = platformData?.platformId ?: HttpUrl.platform
                                val platformTenantId = platformData?.tenantId ?: HttpUrl.tenant
                                platformData?.let {
                                    // Platform ids are added only when currentPlatformData exists
                                    // and its platformId is non-zero, so the HttpUrl fallbacks
                                    // never reach the bundle.
                                    if (0L != platformId) {
                                        putLong("platformId", platformId)
                                        putLong("tenantId", platformTenantId)
                                    }
                                }
                            }
                        )
                } else {
                    checkUserOrder(data)
                }

            }
        } else {
            AppUtils.userData?.let {
                // A null status and any status other than 0 or 1 both point to driver_auth_result.
                // Only 0 or 1 point to driver_auth.
                if (it.authStatus == null) {
                    popupContent.value =
                        BasePopupData(
                            getString(R.string.driver_certification_fail_accept_order),
                            webUrl = "driver_auth_result"
                        )
                } else if (it.authStatus == 0 || it.authStatus == 1) {
                    popupContent.value =
                        BasePopupData(
                            getString(R.string.driver_certification_fail_accept_order),
                            webUrl = "driver_auth")
                } else {
                    popupContent.value =
                        BasePopupData(
                    getString(R.string.driver_certification_fail_accept_order),
                    webUrl = "driver_auth_result"
                    )
                }
            }
        }
    }

    /**
     * 货源详情
     */
    private fun jumpCommoditySupplyDetail(id: Long) {
        // The id is passed as a string, alongside a fixed transportBillOperateSource of "9".
        WebManager.jumpWebPage("commodity_supply_info", Bundle().apply {
            putString("id", id.toString())
            putString("transportBillOperateSource", "9")
        })
    }

    fun dial(position: Int) {
        // Passes null when the list is unloaded or the entry has no address info. A position
        // outside the list throws from get.
        PhoneUtils.dial(data.value?.get(position)?.addressInfoDTO?.senderPhone)
    }

}
