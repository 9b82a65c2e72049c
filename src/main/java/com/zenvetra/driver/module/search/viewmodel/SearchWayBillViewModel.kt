/*
 * Backs a waybill search screen: a search key from the keyboard, or a refresh or load-more
 * gesture, sets the page number, then getWayBillList asks the repository for a page of ten and
 * pushes it into data. pageNum and isFirst are shared by refresh and load-more, so a failed later
 * page is rolled back when the request completes. orderAgain checks the driver id, then the truck
 * count, then whether an order already exists, before opening a web page. Blocking cases are
 * published through popupContent for the view to show.
 */
package com.zenvetra.driver.module.search.viewmodel

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.response.ApiPagerResponse
import com.zenvetra.driver.module.search.R
import com.zenvetra.driver.module.search.data.repository.SearchRepository
import com.zenvetra.khy.module.resource.callback.OnSafeEditorListener
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.response.waybill.WayBillData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

class SearchWayBillViewModel : CommonViewModel() {

    /**
     * Status filter sent with every list request from refreshData and loadMoreData; it stays 0
     * until something outside this class changes it.
     */
    var transportCollectionStatus = 0

    override val repo: SearchRepository by lazy { SearchRepository() }

    val data: MutableLiveData<ApiPagerResponse<WayBillData>> = MutableLiveData()

    private var pageNum = 1
    private val pageSize = 10

    val popupContent = MutableLiveData<BasePopupData>()

    /**
     * Last submitted search text, reused by the refresh and load-more listener so paging keeps the
     * same query.
     */
    var searchKey = ""

    val editorListener = object : OnSafeEditorListener() {
        override fun onAction(actionId: Int, s: String): Boolean {
            // Only the search action with non-blank text starts a new search; returning false
            // leaves every other action to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && s.isNotBlank()) {
                searchKey = s
                refreshData(s)
                return true
            }
            return false
        }
    }

    private fun getTruckNum(onResult: (count: Int) -> Unit) {
        val userData = AppUtils.userData
        // A platformAuditPostpositionState of 2 sends no platform status; any other value,
        // including missing user data, sends 3.
        val platformStatus = if (userData?.platformAuditPostpositionState == 2) {
            null
        } else {
            3
        }
        // A driver id of 0 falls back to the authenticated driver id
        var driverId = userData?.driverId
        if (driverId == 0L) {
            driverId = AppUtils.authDriverId
        }
        // The callback receives only the number of trucks returned, so two trucks give a count of
        // 2.
        request({ repo.getTruckNum(platformStatus, driverId!!) }, {
            onResult(it.size)
        })
    }

    val smartRefreshLoadMoreListener = object : OnSmartRefreshLoadMoreListener {
        override fun onSmartLoadMore() {
            loadMoreData(searchKey)
        }

        override fun onSmartRefresh() {
            refreshData(searchKey)
        }
    }

    private fun getWayBillList(param: String = "", status: Int) {
        // isFirst and the page are captured before the async request so onComplete checks the page
        // this call asked for. Example: load-more moves from 2 to 3 and fails while pageNum is
        // still 3, so it drops back to 2; if a refresh has reset it to 1 in the meantime, it is
        // left alone.
        val first = isFirst
        val page = pageNum
        var loaded = false
        request({ repo.getWayBillList(pageNum, pageSize, param, transportCollectionStatus = status) }, {
            loaded = true
            data.value = it
        }, first = first, onComplete = {
            // A later page that did not load is handed back, so the next load asks for it again.
            if (!loaded && page > 1 && pageNum == page) pageNum--
            isFirst = false
        })
    }

    fun loadMoreData(param: String = "") {
        // The page moves forward before the request, and a failed load undoes the step in
        // getWayBillList.
        pageNum++
        getWayBillList(param, transportCollectionStatus)
    }

    fun refreshData(param: String = "") {
        // Restarting at page 1 also means a failed refresh is never rolled back, because the
        // rollback needs a page above 1.
        pageNum = 1
        getWayBillList(param, transportCollectionStatus)
    }

    override fun onClick(id: Int) {
        super.onClick(id)
        // Only the cancel view is handled here, and it closes the screen after the base class has
        // seen the click.
        when (id) {
            R.id.txt_cancel -> {
                finish()
            }
        }
    }

    /*再次接单*/
    fun orderAgain(item: WayBillData) {
        // Without a positive driver id no order is placed: authStatus 0 or 1 gets the driver_auth
        // popup, any other value gets driver_auth_result, and missing user data shows nothing.
        if (AppUtils.getDriverId() <= 0) {
            val userData = AppUtils.userData ?: return
            if (userData.authStatus != null && (userData.authStatus == 0 || userData.authStatus == 1)
            ) {
                // 弹窗提示用户认证
                val title: String = getString(R.string.driver_certification_fail_accept_order)
                popupContent.value = BasePopupData(title, "driver_auth")
            } else {
                // 弹窗提示用户认证
                val title: String = getString(R.string.driver_certification_fail_accept_order)
                popupContent.value = BasePopupData(title, "driver_auth_result")
            }
        } else {
            // With no trucks the my_car popup is shown; otherwise the waybill's shippingBillId
            // goes on to checkUserOrder.
            getTruckNum {
                if (it == 0) {
                    val title: String = getString(R.string.driver_car_not_cert_for_accept_order)
                    val bundle = Bundle()
                    val currentPlatformData = AppUtils.currentPlatformData
                    val platformId: Long = currentPlatformData?.platformId ?: HttpUrl.platform
                    val tenantId: Long = currentPlatformData?.tenantId ?: HttpUrl.tenant
                    // Platform and tenant ids are added only when current platform data exists and
                    // its platform id is nonzero; otherwise the popup carries an empty bundle.
                    if (null != currentPlatformData && 0L != platformId) {
                        bundle.putLong("platformId", platformId)
                        bundle.putLong("tenantId", tenantId)
                    }
                    popupContent.value = BasePopupData(title, "my_car", bundle)
                } else {
                    checkUserOrder(item.shippingBillId)
                }
            }
        }
    }

    private fun checkUserOrder(id: Long) {
        request({ repo.checkUserHasOrder(id) }, {
            // false opens the supply detail page to take the order, and true posts the id on
            // SEARCH_ORDER for whichever observer listens.
            if (!it) {
                jumpCommoditySupplyDetail(id)
            } else {
                LiveEventManager.post(LiveEventManager.SEARCH_ORDER, Long::class.java, id)
            }
        })
    }

    private fun jumpCommoditySupplyDetail(id: Long) {
        val bundle = Bundle()
        // The id is put into the bundle as a string, together with fixed source and action values
        // for the web page.
        bundle.putString("id", id.toString())
        bundle.putString("transportBillOperateSource", "9")
        bundle.putString("actionType", "100")
        WebManager.jumpWebPage("commodity_supply_info", bundle)
    }

    fun jumpNext(data: WayBillData) {
        // Example: status 40 gives type 1, so way_bill_goods_info opens with the id and type 1,
        // while status 50 gives -1 and opens way_bill_detail with only the id.
        val type = getWayBillType(data.transportBillStatus)
        if (type != -1) {
            val bundle = Bundle()
            bundle.putString("id", data.id.toString())
            bundle.putInt("type", type)
            WebManager.jumpWebPage("way_bill_goods_info", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("id", data.id.toString())
            WebManager.jumpWebPage("way_bill_detail", bundle)
        }
    }

    // Maps a waybill status to the goods info page type, -1 for the detail page
    private fun getWayBillType(status: Int): Int = when (status) {
        30 -> 0
        40 -> 1
        else -> -1
    }

}
