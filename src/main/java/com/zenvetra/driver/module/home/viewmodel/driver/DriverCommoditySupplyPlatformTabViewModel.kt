/*
 * Drives the driver's list of platform goods supply. It pages results from searchPlatformShipping
 * by location and sender/receiver region, and turns raw vehicle length and type codes into
 * readable text using a truck-type map loaded in parallel. refreshData stores the filters, resets
 * paging to page 1 and starts both the list and truck-type requests, while loadMore reuses the
 * stored filters for the next page. Raw server records are kept in records, and handleDataFormat
 * rebuilds data from them whenever either response arrives, so the order of the two responses does
 * not matter. takeOrder checks driver certification, then certified vehicle count, then whether an
 * order already exists, and either sets popupContent, posts an event or opens the detail web page.
 */
package com.zenvetra.driver.module.home.viewmodel.driver

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyPlatformTabViewModel
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.http.headerPlatformData
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper
import com.zenvetra.khy.module.resource.utils.WebManager
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * 司机端货源发布(平台)tab
 */
class DriverCommoditySupplyPlatformTabViewModel : CommoditySupplyPlatformTabViewModel() {

    //货源
    val data: MutableLiveData<MutableList<CommoditySupplyPlatformData>> = MutableLiveData()

    /**
     * Whether another page may exist; it is set true on refresh and, after each page, from whether
     * that page was full.
     */
    val loadMoreFlagLiveData = MutableLiveData<Boolean>(true)

    //货源（服务端返回的原样，格式化前）
    private val records = mutableListOf<CommoditySupplyPlatformData>()

    /**
     * 当前车型map
     */
    private var truckTypeMap: HashMap<String, String>? = null

    /**
     * The page the last list request asked for, shared by refreshData, loadMore and the completion
     * handler: loadMore raises it before requesting, and a failed later page lowers it back.
     */
    private var pageNum: AtomicInteger = AtomicInteger(1)

    /**
     * The sender region filter is kept from the last refreshData, so loadMore asks for further
     * pages of the same search.
     */
    private var mSenderProvince: String = ""
    private var mSenderCity: String = ""
    private var mSenderDistrict: String = ""

    /**
     * The receiver region filter is replaced on every refreshData, like the sender fields.
     */
    private var mReceiverProvince: String = ""
    private var mReceiverCity: String = ""
    private var mReceiverDistrict: String = ""

    //纬度
    private var mUserLat: Double = 0.0

    //经度
    private var mUserLng: Double = 0.0

    /**
     * Created on first use and shared by every request in this model.
     */
    protected val repo: MainRepository by lazy { MainRepository() }

    /**
     * The popup takeOrder wants shown, with a key naming its kind and an optional bundle; null
     * means none.
     */
    val popupContent = MutableLiveData<BasePopupData?>()

    fun getUsableTruckTypeAndLength() {
        request({ repo.getUsableTruckTypeAndLength() }, {
            val jsonObject = JSONObject(it)
            // When the response has no types array, the previous map is kept and nothing is
            // reformatted.
            jsonObject.optJSONArray("types")?.let { jsonArray ->
                truckTypeMap = HashMap()
                for (i in 0 until jsonArray.length()) {
                    val optJSONObject = jsonArray.optJSONObject(i)
                    // Each object may hold several code-to-name pairs, and all are merged; a code
                    // seen again later overwrites the earlier name.
                    val iterator = optJSONObject.keys()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        truckTypeMap?.put(
                            next,
                            optJSONObject.optString(next),
                        )
                    }
                }
                // Reformats whatever records are already held, which covers the case where the
                // list arrived first.
                handleDataFormat()
            }
        }, isShowDialog = false)
    }

    /**
     * Formats the server's records (each once, from records) into data, on the main thread like
     * the responses that call it. It does nothing until truckTypeMap is loaded. Both the list
     * response and the truck-type response call this, so the list is formatted once both are in.
     */
    private fun handleDataFormat() {
        // Until the map is set, data keeps the unformatted records put there by the list response.
        truckTypeMap?.let { map ->
            val resultList = mutableListOf<CommoditySupplyPlatformData>().apply {
                records.forEach {
                    // For example, vehicleLength "4.2,6.8" becomes "4.2米/6.8米", and vehicleType
                    // "a,b,a" with only a in the map becomes a's name once. A null field becomes
                    // "-", but a type list with no known codes becomes an empty string.
                    this.add(
                        it.copy(
                            vehicleLength = it.vehicleLength?.let { length ->
                                "${length.replace(",", "米/")}米"
                            } ?: "-",
                            vehicleType = it.vehicleType?.let { types ->
                                types.split(",").mapNotNull { type ->
                                    map.get(type)
                                }.toSet().joinToString("/")
                            } ?: "-"
                        )
                    )
                }
            }
            // The whole formatted list replaces data each time, so it holds every page loaded
            // since the last page-1 response.
            data.value = resultList
        }
    }

    private fun getShippingBillList(
        userLat: Double,
        userLng: Double,
        senderProvince: String = "",
        senderCity: String = "",
        senderDistrict: String = "",
        receiverProvince: String = "",
        receiverCity: String = "",
        receiverDistrict: String = "",
        pageNum: Int = 1,
        pageSize: Int = 20,
    ) {
        // Set only by the success handler, so the completion handler can tell that the request
        // failed.
        var loaded = false
        request({
            repo.searchPlatformShipping(
                userLat,
                userLng,
                senderProvince,
                senderCity,
                senderDistrict,
                receiverProvince,
                receiverCity,
                receiverDistrict,
                pageNum = pageNum
            )
        }, {
            loaded = true
            // Page 1 starts over: raw records are shown at once, and the kept records are dropped
            // before the new ones are added.
            if (pageNum == 1) {
                data.value = it.records.toMutableList()
                records.clear()
            } else {
                // Later pages are appended to the shown list in place; handleDataFormat below
                // replaces that list when the truck-type map is present.
                data.value?.addAll(it.records)
            }
            records.addAll(it.records)
            // A full page means more may follow; a shorter one is the last page. For example, 12
            // records against a page size of 20 gives false.
            loadMoreFlagLiveData.value = it.records.size >= pageSize
            handleDataFormat()
        }, OnCompletion = {
            // A later page that did not load is handed back, so the next load asks for it again.
            if (!loaded && pageNum > 1) this.pageNum.compareAndSet(pageNum, pageNum - 1)
            isFirst = false
            stopRefreshLoad()
        }, isShowDialog = false)
    }

    fun platformChange(platformId: Long?, tenantId: Long?, callback: () -> Unit) {
        // No request is made when the current header platform already matches either the platform
        // id or the tenant id; the callback runs at once.
        if (headerPlatformData != null) {
            if (headerPlatformData?.platformId == platformId) {
                callback.invoke()
                return
            } else if (headerPlatformData?.tenantId == tenantId) {
                callback.invoke()
                return
            }
        }
        request({
            repo.platformChange(
                platformId,
                tenantId,
                AppUtils.getUserIdentity()
            )
        }, {
            // After a successful switch, the header data is cleared and the returned platform
            // stored, then the waybill event is posted and the report task restarted before the
            // callback runs.
            headerPlatformData = null
            AppUtils.setCurrentPlatformData(it)
            LiveEventManager.post(LiveEventManager.WAYBILL)
            TaskHelper.restartReportTask(BaseApplication.sApp)
            callback.invoke()
        },
            isShowDialog = true,
        )
    }

    fun refreshData(
        mUserLat: Double = 0.0,
        mUserLng: Double = 0.0,
        senderProvince: String = "",
        senderCity: String = "",
        senderDistrict: String = "",
        receiverProvince: String = "",
        receiverCity: String = "",
        receiverDistrict: String = "",
    ) {
        // Coordinates are taken only when at least one is non-zero, so a call with the defaults
        // keeps the last known location.
        if (mUserLat != 0.0 || mUserLng != 0.0) {
            this.mUserLat = mUserLat
            this.mUserLng = mUserLng
        }
        mSenderProvince = senderProvince
        mSenderCity = senderCity
        mSenderDistrict = senderDistrict
        mReceiverProvince = receiverProvince
        mReceiverCity = receiverCity
        mReceiverDistrict = receiverDistrict
        // Paging is reset before the request, so a loadMore afterwards asks for page 2.
        pageNum.set(1)
        loadMoreFlagLiveData.value = true
        getShippingBillList(
            this.mUserLat,
            this.mUserLng,
            mSenderProvince,
            mSenderCity,
            mSenderDistrict,
            mReceiverProvince,
            mReceiverCity,
            mReceiverDistrict,
            pageNum = pageNum.get()
        )
        // Requested alongside the list; whichever response comes last produces the formatted list.
        getUsableTruckTypeAndLength()
    }

    /**
     * Raises the page before asking, using the filters and location from the last refreshData; it
     * does not itself check loadMoreFlagLiveData.
     */
    fun loadMore() {
        pageNum.incrementAndGet()
        getShippingBillList(
            mUserLat,
            mUserLng,
            mSenderProvince,
            mSenderCity,
            mSenderDistrict,
            mReceiverProvince,
            mReceiverCity,
            mReceiverDistrict,
            pageNum = pageNum.get()
        )
    }

    fun takeOrder(data: CommoditySupplyPlatformData) {
        // Clears any earlier popup; if the user data is missing below, it stays null.
        popupContent.value = null

        // A non-positive driver id stops the order flow: auth status 0 or 1 gives a driver_auth
        // popup, and any other status gives a driver_auth_result popup.
        if (AppUtils.getDriverId() <= 0) {
            //去认证
            AppUtils.getUserData()?.apply {
                if (this.authStatus == 0 || this.authStatus == 1) {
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
            return
        }

        // With no certified vehicle the my_car popup is shown; otherwise the order check runs.
        getTruckNum {
            if (it <= 0) {
                //车辆未认证
                val content =
                    getString(R.string.driver_car_not_cert_for_accept_order)
                val bundle = Bundle()
                val platformData = AppUtils.getCurrentPlatformData()
                // A null field falls back to the HttpUrl defaults, but the ids go into the bundle
                // only when platform data exists and the platform id is non-zero.
                val platformId: Long = platformData?.platformId ?: HttpUrl.platform
                val tenantId: Long = platformData?.tenantId ?: HttpUrl.tenant
                if (platformData != null && 0L != platformId) {
                    bundle.putLong("platformId", platformId)
                    bundle.putLong("tenantId", tenantId)
                }
                popupContent.value = BasePopupData(content, "my_car", bundle)
            } else {
                checkUserOrder(data)
            }
        }
    }

    /**
     * 车辆认证数量
     * @param function Function1<Int, Unit>
     */
    private fun getTruckNum(function: (Int) -> Unit) {
        //车辆认证后置模式 只展示登陆的平台 认证成功车辆
        val platformAuditPostpositionState = AppUtils.getUserData()?.platformAuditPostpositionState
        var auditStatus: Int? = null
        // Audit status 3 is sent as a filter unless the postposition state is 2, in which case no
        // status is sent.
        if (platformAuditPostpositionState != 2) {//旧的逻辑
            auditStatus = 3
        }
        var driverId: Long? = AppUtils.getUserData()?.driverId
        // A driver id of 0 in the user data is replaced by the auth driver id.
        if (driverId == 0L) {
            driverId = AppUtils.getAuthDriverId()
        }
        request({ repo.getTruckNum(auditStatus, driverId!!) }, {
            // Only the number of returned vehicles is passed on.
            function.invoke(it.size)
        }, isShowDialog = false)
    }
    private fun checkUserOrder(data: CommoditySupplyPlatformData) {
        request({
            repo.checkUserHasOrder(data.id)
        }, {
            // With no existing order the detail page opens; otherwise event 6 is posted with the
            // supply id as a Long.
            if (!it) {//无订单 跳转到详情
                jumpCommoditySupplyDetail(data)
            } else {
                LiveEventManager.post(
                    6,
                    Long::class.java,
                    data.id
                )
            }
        })
    }

    fun jumpCommoditySupplyDetail(data: CommoditySupplyPlatformData) {
        val bundle = Bundle().apply {
            // The id goes in as a string, and agentNo is added only when the entrust bill number
            // is non-blank.
            putString("id", data.id.toString())
            putString("no", data.dispatchBillNumber)
            putString("transportBillOperateSource", "9")
            if (!data.dispatchEntrustBillNumber.isNullOrBlank())
                putString("agentNo", data.dispatchEntrustBillNumber)
        }
        WebManager.jumpWebPage("commodity_supply_info", bundle)
    }

    /**
     * Adds nothing beyond the base class cleanup.
     */
    override fun onCleared() {
        super.onCleared()

    }
}
