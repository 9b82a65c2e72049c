/*
 * Backs a supply search screen: refreshData loads a shipping-bill list into data, and takeOrder
 * decides whether the driver may open a supply's detail page. takeOrder checks, in order, a
 * positive driver id, a positive vehicle count and a nonzero truck count from getTruckNum, and
 * posts a popup to popupContent at the first failing check. When every check passes,
 * checkUserOrder opens the detail web page or posts an event if the user already has an order.
 * Each remote call goes through request, and the next step runs inside its success block, so the
 * steps happen one after another.
 */
package com.zenvetra.driver.module.search.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.PhoneUtils
import com.zenvetra.driver.module.search.R
import com.zenvetra.driver.module.search.data.repository.SearchRepository
import com.zenvetra.khy.module.resource.dialog.CheckAccountPopup
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

class SearchCommoditySupplyViewModel : CommonViewModel() {

    override val repo: SearchRepository by lazy { SearchRepository() }
    /**
     * The last nonzero coordinates are kept here between refreshes; both start at 0.0.
     */
    private var userLng = 0.0  // 用户经度
    private var userLat = 0.0  // 用户纬度

    val data = MutableLiveData<List<CommoditySupplyData>>()
    val popupContent = MutableLiveData<BasePopupData>()


    /**
     * 货源列表
     *
     * @param userLat 用户纬度
     * @param userLng 用户经度
     * @param param 搜索关键词
     * @param projectId 项目id
     */
    private fun getShippingBillList(
        userLat: Double,
        userLng: Double,
        param: String = "",
        projectId: Long? = 0L
    ) {
        request({
            // Empty strings are passed for the six remaining repository parameters.
            repo.getShippingBillList(
                userLat,
                userLng,
                param,
                projectId, // 项目id
                "",
                "",
                "",
                "",
                "",
                ""
            )
        },
            {
                // The result replaces the whole list rather than being appended to it.
                data.value = it
            },
            null,
            {
                // Runs as the fourth request block to stop the refresh and load state.
                stopRefreshLoad()
            })
    }

    /**
     * 获取车辆count tab显示
     */
    private fun getTruckNum(funcTruckNum: (count: Int) -> Unit) {
        val userData = AppUtils.userData
        // Sends null when the audit state is 2, and 3 for any other state or a missing user.
        val platformAudit = if (userData?.platformAuditPostpositionState == 2) null else 3
        // A driver id of 0L falls back to AppUtils.authDriverId, and any other value is kept. For
        // example, 0L uses authDriverId and 15L stays 15L.
        val driverId = userData?.driverId.let { did ->
            if (did == 0L) {
                AppUtils.authDriverId
            } else {
                did
            }
        }
        request({
            repo.getTruckNum(platformAudit, driverId!!)
        }, {
            // The callback gets the size of the returned list, and takeOrder treats 0 as no
            // certified truck.
            funcTruckNum.invoke(it.size)
        })
    }

    /**
     * 二次验证 校验总部开户
     * */
    private fun checkVirtualAccountSuccess(session: CommoditySupplyData) {
        val userData = AppUtils.userData
        val driverId = userData?.driverId
        val idCard = userData?.idCard
        val taxSourceId = session.taxSourceId

        request({
            repo.checkVirtualAccountSuccess(
                driverId,
                idCard,
                taxSourceId
            )
        }, {
            // True opens the detail page at once. False falls back to the carrier account check
            // with the same identity values.
            if (it) {
                // 开户成功跳转货源详情
                jumpCommoditySupplyDetail(session.id)
            } else {
                // 开户失败，校验承运商是否开户
                checkCarrierVirtualAccountSuccess(driverId, idCard, taxSourceId, session.id)
            }
        })
    }

    /**
     * 校验承运商
     * */
    private fun checkCarrierVirtualAccountSuccess(
        driverId: Long?,
        idCard: String?,
        taxSourceId: Long?,
        id: Long
    ) {
        request({
            repo.checkCarrierVirtualAccountSuccess(
                driverId,
                idCard,
                taxSourceId
            )
        }, {
            if (it) {
                // 开户成功跳转货源详情
                jumpCommoditySupplyDetail(id)
            } else {
                // 开户失败，弹窗提示开户
                CheckAccountPopup(BaseApplication.sApp).showPopupWindow()
            }
        })
    }

    /**
     * 进入货源详情H5
     * */
    private fun jumpCommoditySupplyDetail(id: Long) {
        // 携带货源id跳转详情
        WebManager.jumpWebPage("commodity_supply_info", Bundle().apply {
            // The id is sent as a string together with a fixed operate-source value.
            putString("id", id.toString())
            putString("transportBillOperateSource", "9")
        })
    }

    /**
     * 检测是否抢过单
     * */
    private fun checkUserOrder(session: CommoditySupplyData) {
        request({
            repo.checkUserHasOrder(session.id)
        }, {
            // False means no earlier order, so the detail page opens. True posts the supply id as
            // a Long on LiveEventManager key 7.
            if (!it) {
                // 跳转货源详情
                jumpCommoditySupplyDetail(session.id)
            } else {
                // 已抢过单，发送事件
                LiveEventManager.post(
                    7,
                    Long::class.java,
                    session.id
                )
            }
        })
    }

    /**
     * 刷新数据
     */
    fun refreshData(userLat: Double = 0.0, userLng: Double = 0.0, projectId: Long? = 0L, keyword: String = "") {
        // New coordinates are stored only when they are not both zero. A call with (0.0, 0.0),
        // including refreshData() with its defaults, reuses the stored pair, while (30.5, 0.0) is
        // stored.
        if (!(userLng == 0.0 && userLat == 0.0)) {
            this.userLat = userLat
            this.userLng = userLng
        }
        getShippingBillList(this.userLat, this.userLng, keyword, projectId)
    }

    /**
     * 拨号
     */
    fun dial(position: Int) {
        // A null list, entry or address gives a null phone. The position must still lie inside the
        // current list.
        val phone = data.value?.get(position)?.addressInfoDTO?.senderPhone
        PhoneUtils.dial(phone)
    }

    override fun onClick(id: Int) {
        super.onClick(id)
        // Apart from the base handling, only the cancel button is handled here, and it closes the
        // screen.
        when (id) {
            R.id.txt_cancel -> {
                finish()
            }
        }
    }

    /**
     * 接单
     */
    fun takeOrder(data: CommoditySupplyData) {
        // The checks run from cheapest to costliest, and only the last one needs a network call.
        if (AppUtils.driverId <= 0) {
            popupContent.value = BasePopupData(
                getString(R.string.driver_certification_fail_accept_order),
                "driver_auth"
            )
        } else if (AppUtils.driverNum <= 0) {
            val info =
                getString(R.string.driver_car_certification_fail_accept_order)
            val bundle = Bundle()
            // Platform and tenant ids go into the bundle only when platform data exists and its
            // platform id is nonzero. Otherwise the popup gets an empty bundle.
            val its = AppUtils.currentPlatformData
            val platformId = its?.platformId ?: HttpUrl.platform
            val tId = its?.tenantId ?: HttpUrl.tenant
            if (its != null && platformId != 0L) {
                bundle.putLong("platformId", platformId)
                bundle.putLong("tenantId", tId)
            }
            popupContent.value = BasePopupData(info, "my_car", bundle)
        } else {
            // This branch finishes asynchronously, so popupContent or the detail jump changes only
            // after the truck request succeeds.
            getTruckNum {
                if (it == 0) {
                    val info = getString(R.string.driver_car_not_cert_for_accept_order)
                    val bundle = Bundle()
                    val its = AppUtils.currentPlatformData
                    val platformId = its?.platformId ?: HttpUrl.platform
                    val tId = its?.tenantId ?: HttpUrl.tenant
                    if (its != null && platformId != 0L) {
                        bundle.putLong("platformId", platformId)
                        bundle.putLong("tenantId", tId)
                    }
                    popupContent.value = BasePopupData(info, "my_car", bundle)
                } else {
                    // Only a driver with at least one truck reaches the earlier-order check.
                    checkUserOrder(data)
                }
            }
        }
    }
}
