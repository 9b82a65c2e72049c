/*
 * Backs a waybill list screen whose tabs are keyed by an integer status, and starts a repeat order
 * from a waybill. Each status gets its own paged-result LiveData and popup LiveData, created the
 * first time they are asked for. refreshData and loadMoreData set that status's page number, then
 * getWayBillList reads it and posts the repository result into the status's LiveData. orderAgain
 * checks the driver id first, then the truck count, then whether the user already has an order,
 * and at each step either shows a popup or moves on.
 */
package com.zenvetra.driver.module.home.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.response.ApiPagerResponse
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.model.MainTitleData
import com.zenvetra.khy.module.resource.response.waybill.WayBillData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

open class WaybillViewModel : CommonViewModel() {

    /**
     * One LiveData per status, so observers and request callbacks for the same status share one
     * instance.
     */
    private val dataMap = hashMapOf<Int, MutableLiveData<ApiPagerResponse<WayBillData>>>()
    private val pageSize = 10
    open val mainTitle = MainTitleData(
        getString(R.string.way_bill_manager),
        startShow = 8,
        endShow = 0,
        listener = safeListener
    )
    val popupContentMap = HashMap<Int, MutableLiveData<BasePopupData?>>()

    val platformName = MutableLiveData(getString(R.string.pls_select_platform))

    /**
     * Current page per status; a status with no entry is requested as page 1.
     */
    private var pageNumMap = hashMapOf<Int, Int>()

    /**
     * Get-or-create. Observers must obtain the LiveData through here, or later results posted for
     * the status will not reach them.
     */
    fun getData(type: Int): MutableLiveData<ApiPagerResponse<WayBillData>> {
        var data = dataMap[type]
        if (data == null) {
            data = MutableLiveData()
            dataMap[type] = data
        }
        return data
    }

    fun getPopupContent(type: Int): MutableLiveData<BasePopupData?> {
        var data = popupContentMap[type]
        if (data == null) {
            data = MutableLiveData()
            popupContentMap[type] = data
        }
        return data
    }

    /**
     * 刷新
     */
    fun refreshData(currentItem: Int, param: String = "") {
        // The page is reset in the map, not passed along, because getWayBillList reads it from the
        // map.
        pageNumMap[currentItem] = 1
        getWayBillList(currentItem, param)
    }

    /**
     * 加载更多
     */
    fun loadMoreData(currentItem: Int) {
        // With no entry the next page is 2, assuming page 1 is already loaded; with an entry of 3
        // it becomes 4. This call does not pass param, so the request uses the empty default.
        var page = if (pageNumMap.contains(currentItem)) pageNumMap[currentItem]?.plus(1) else 2
        page = page ?: 2
        pageNumMap[currentItem] = page
        getWayBillList(currentItem)
    }


    private fun getWayBillList(status: Int, param: String = "") {
        // status 99 lists abnormal waybills of the current tenant
        if (status == 99) {
            // Tenant id falls back to 0L when there is no current platform data. Both branches
            // clear isFirst on completion, whether the request succeeded or not.
            request({
                val mPageNum = pageNumMap[status] ?: 1
                repo.getAbnormalWayBillList(
                    mPageNum,
                    pageSize,
                    AppUtils.getCurrentPlatformData()?.tenantId ?: 0L,
                    param
                )
            }, success = {
                getData(status).value = it
            }, complete = {
                isFirst = false
            }, isShowDialog = false)
        } else {
            request({
                val mPageNum = pageNumMap[status] ?: 1
                repo.getWayBillList(
                    mPageNum, pageSize,
                    param = param, transportCollectionStatus = status
                )
            }, success = {
                getData(status).value = it
            }, complete = {
                isFirst = false
            }, isShowDialog = false)
        }
    }

    /**
     * Lazy, so the repository is built on first request.
     */
    override val repo by lazy { MainRepository() }

    /**
     * Only the search button is handled; other ids do nothing.
     */
    override fun onClick(id: Int) {
        if (id == R.id.tv_search) {
            KhyAppRouter.jumpSearch(Bundle().apply {
                putInt("search_type", 0)
            })
        }
    }

    /**  再来一单*/
    fun orderAgain(currentItem: Int, item: WayBillData) {
        // Clears any earlier popup for this tab first, so observers must accept null.
        getPopupContent(currentItem).value = null
        // A driver id of 0 or less stops the flow. Auth status 0 or 1 shows the "driver_auth"
        // popup, any other status shows "driver_auth_result", and null user data shows nothing.
        if (AppUtils.getDriverId() <= 0) {
            val userData = AppUtils.getUserData()
            if (userData != null) {
                val auth = userData.authStatus
                if (auth == 0 || auth == 1)
                    getPopupContent(currentItem).value = BasePopupData(
                        getString(R.string.driver_certification_fail_accept_order),
                        "driver_auth"
                    )
                else
                    getPopupContent(currentItem).value = BasePopupData(
                        getString(R.string.driver_certification_fail_accept_order),
                        "driver_auth_result"
                    )
            }
            return
        }
        // A truck count of 0 shows the "my_car" popup. Any other count goes on to the order check.
        getTruckNum {
            if (it == 0) {
                getPopupContent(currentItem).value = BasePopupData(
                    getString(R.string.driver_car_not_cert_for_accept_order), "my_car",
                    Bundle().apply {
                        val currentPlatformData = AppUtils.getCurrentPlatformData()
                        val platformId = currentPlatformData?.platformId ?: HttpUrl.platform
                        val tenantId = currentPlatformData?.tenantId ?: HttpUrl.tenant
                        // Platform and tenant ids go into the bundle only when current platform
                        // data exists and its platform id is non-zero; otherwise the bundle stays
                        // empty.
                        if (currentPlatformData != null && 0L != platformId) {
                            this.putLong("platformId", platformId)
                            this.putLong("tenantId", tenantId)
                        }
                    }
                )
            } else
                checkUserOrder(item.shippingBillId)
        }
    }

    private fun getTruckNum(function: (Int) -> Unit) {
        val userData = AppUtils.getUserData()
        // Sends a null audit status when the postposition state is 2, and 3 otherwise.
        val auditStatus = if (userData?.platformAuditPostpositionState == 2)
            null else 3
        var driverId = userData?.driverId
        // A driver id of 0 is replaced by the auth driver id. If user data is null, driverId stays
        // null and the !! below throws.
        if (driverId == 0L) driverId = AppUtils.getAuthDriverId()
        request({
            repo.getTruckNum(
                auditStatus,
                driverId!!,
            )
        }, { accept ->
            function(accept.size)
        })
    }

    /**  检测用户是否有己接订单*/
    private fun checkUserOrder(id: Long) {
        // If the user has no order, the supply detail page opens. If they do, event 6 is posted
        // with the shipping bill id.
        request({ repo.checkUserHasOrder(id) }, { accept ->
            if (!accept)
                jumpCommoditySupplyDetail(id)
            else
                //跳去支付
                LiveEventManager.post(
                    6,
                    Long::class.java,
                    id
                )
        })
    }

    /**  跳转交易信息填写页面*/
    private fun jumpCommoditySupplyDetail(shipBillId: Long) {
        WebManager.jumpWebPage(
            "commodity_supply_info",
            Bundle().apply {
                // All three values are sent as strings.
                putString("id", shipBillId.toString())
                putString("transportBillOperateSource", "9")
                putString("actionType", "100")
            }
        )
    }

    /**
     * Replaces the "select platform" placeholder set at construction.
     */
    fun setCompanyName(name: String) {
        this.platformName.value = name
    }

}
