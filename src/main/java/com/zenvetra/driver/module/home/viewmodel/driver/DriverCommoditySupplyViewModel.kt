/*
 * Backs a driver's commodity-supply list: it loads regions and a location-filtered shipping bill
 * list into LiveData, and decides what happens when the driver taps to take an order. Taking an
 * order runs a chain of checks, first the driver id, then the truck count from getTruckNum, then
 * checkUserOrder. The chain ends by opening the detail web page, posting an event, or putting a
 * BasePopupData into popupContent for the view to show. The last known coordinates are kept in
 * userLat and userLng, so later refreshes that pass no location reuse them.
 */
package com.zenvetra.driver.module.home.viewmodel.driver

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.PhoneUtils
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyViewModel
import com.zenvetra.khy.module.resource.dialog.CheckAccountPopup
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.response.RegionData
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager

class DriverCommoditySupplyViewModel : CommoditySupplyViewModel() {
    val data = MutableLiveData<List<CommoditySupplyData>>()
    val regionLiveData = MutableLiveData<List<RegionData>>()
    protected val repo by lazy { MainRepository() }
    val popupContent = MutableLiveData<BasePopupData>()
    /**
     * Stored coordinates start at 0.0 and are replaced only when refreshData receives a pair that
     * is not both zero.
     */
    private var userLat: Double = 0.0
    private var userLng: Double = 0.0
    fun dial(position: Int) {
        // The phone comes from the item at position in the loaded list; if data has no value or
        // the chain yields null, null is passed to PhoneUtils.dial.
        PhoneUtils.dial(data.value?.get(position)?.addressInfoDTO?.senderPhone)
    }

    fun getRegion() {
        request({ repo.getRegion() }, { regionLiveData.value = it })
    }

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
        // A call with both coordinates at their 0.0 defaults keeps the stored location. For
        // example, after a load with (31.2, 121.5), a plain refreshData() still queries with
        // (31.2, 121.5).
        if (userLng != 0.0 || userLat != 0.0) {
            this.userLat = userLat
            this.userLng = userLng
        }
        getShippingBillList(
            this.userLat,
            this.userLng,
            param,
            senderProvince,
            senderCity,
            senderDistrict,
            receiverProvince,
            receiverCity,
            receiverDistrict
        )
    }

    private fun getShippingBillList(
        userLat: Double,
        userLng: Double,
        param: String = "",
        senderProvince: String = "",
        senderCity: String = "",
        senderDistrict: String = "",
        receiverProvince: String = "",
        receiverCity: String = "",
        receiverDistrict: String = "",
    ) {
        // isFirst is read before the request, so the loading dialog shows only on the first load;
        // the completion callback then clears isFirst and stops the refresh animation.
        val first = isFirst
        request(
            {
                repo.getShippingBillList(
                    userLat,
                    userLng,
                    param,
                    senderProvince = senderProvince,
                    senderCity = senderCity,
                    senderDistrict = senderDistrict,
                    receiverProvince = receiverProvince,
                    receiverCity = receiverCity,
                    receiverDistrict = receiverDistrict
                )
            },
            { data.value = it },
            OnCompletion = { isFirst = false;stopRefreshLoad() },
            isShowDialog = first
        )
    }

    fun takeOrder(data: CommoditySupplyData) {
        // Observers first receive null. If getUserData returns null in the uncertified branch, no
        // popup follows and the value stays null.
        popupContent.value = null
        // A driver id of zero or below leads to a certification popup. An authStatus of 0 or 1
        // uses the "driver_auth" target, and any other status uses "driver_auth_result", both with
        // the same message.
        if (AppUtils.getDriverId() <= 0) {
            val userData = AppUtils.getUserData()
            userData?.run {
                if (authStatus == 0 || authStatus == 1) {
                    popupContent.value = BasePopupData(
                        getString(R.string.driver_certification_fail_accept_order),
                        "driver_auth"
                    )
                } else {
                    popupContent.value = BasePopupData(
                        getString(R.string.driver_certification_fail_accept_order),
                        "driver_auth_result"
                    )
                }
            }
        } else {
            // A certified driver also needs at least one truck before existing orders are checked;
            // with none, the "my_car" popup is posted.
            getTruckNum {
                if (it > 0) {
                    checkUserOrder(data)
                } else {
                    val content = getString(R.string.driver_car_not_cert_for_accept_order)
                    val bundle = Bundle()
                    val platformData = AppUtils.currentPlatformData
                    val platformId = platformData?.platformId ?: HttpUrl.platform
                    val tenantId = platformData?.tenantId ?: HttpUrl.tenant
                    // Ids go into the bundle only when platform data exists and its platform id is
                    // non-zero; otherwise the popup carries an empty bundle.
                    platformData?.takeIf { platformId != 0L }?.apply {
                        bundle.putLong("platformId", platformId)
                        bundle.putLong("tenantId", tenantId)
                    }
                    popupContent.value = BasePopupData(
                        content,
                        "my_car",
                        bundle
                    )
                }

            }
        }
    }

    private fun getTruckNum(function: (Int) -> Unit) {
        val userData = AppUtils.getUserData()
        val auditStatus =
            if (userData?.platformAuditPostpositionState == 2) null else 3
        var driverId = userData?.driverId
        // A driverId of 0 is replaced by the auth driver id. The callback receives only the size
        // of the returned list, and no dialog is shown.
        if (driverId == 0L) driverId = AppUtils.getAuthDriverId()
        request({ repo.getTruckNum(auditStatus, driverId!!) }, { list ->
            function(list.size)
        }, isShowDialog = false)

    }

    private fun checkUserOrder(data: CommoditySupplyData) {
        request({ repo.checkUserHasOrder(data.id) }, {
            // If the user has no order, the detail page opens; otherwise the item id is posted as
            // a Long event under key 6 for another observer.
            if (!it) {
                jumpCommoditySupplyDetail(data.id)
            } else {
                LiveEventManager.post(
                    6,
                    Long::class.java,
                    data.id
                )
            }
        })
    }

    private fun jumpCommoditySupplyDetail(id: Long) {
        val bundle = Bundle()
        // The id is sent as a string, together with the fixed source value "9", to the
        // "commodity_supply_info" web page.
        bundle.putString("id", id.toString())
        bundle.putString("transportBillOperateSource", "9")
        WebManager.jumpWebPage("commodity_supply_info", bundle)
    }
    private fun checkCarrierVirtualAccountSuccess(driverId: Long?, idCard: String?, taxSourceId: Long?, id: Long) {
        request({ repo.checkCarrierVirtualAccountSuccess(driverId, idCard, taxSourceId) }, {
            if (it) {
                jumpCommoditySupplyDetail(id)
            }else{
                // When the carrier account check fails, CheckAccountPopup is shown using the
                // application instance.
                CheckAccountPopup(BaseApplication.sApp).showPopupWindow()
            }
        })
    }

    private fun checkVirtualAccountSuccess(data: CommoditySupplyData) {
        val userData = AppUtils.getUserData()
        val id = userData?.driverId
        val idCard = userData?.idCard
        val taxSourceId = data.taxSourceId
        // The driver's own virtual account is checked first with the item's tax source id; if that
        // fails, the carrier check runs with the same values before any page opens.
        request({ repo.checkVirtualAccountSuccess(id, idCard, taxSourceId) }, {
            if (it) {
                jumpCommoditySupplyDetail(data.id)
            } else {
                checkCarrierVirtualAccountSuccess(id, idCard, taxSourceId, data.id)
            }
        })
    }
}
