/*
 * Driver-side commodity supply screen with two tabs whose list data is filtered by sender and
 * receiver region codes kept in commoditySupplyPresenter. Region data from the view model fills
 * the presenter's code/name map and can open a pending address popup. When the screen resumes with
 * a selected platform whose id is nonzero, a one-shot location is requested. On success, the
 * location can prefill the sender region; success and failure then both refresh only the visible
 * tab. The code/name map must be loaded before a location result arrives, or no names can match.
 */
package com.zenvetra.driver.module.home.fragment.driver

import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.constant.PERMISSION_LOCATION_GROUP
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.fragment.CommoditySupplyAdapter
import com.zenvetra.driver.module.home.fragment.CommoditySupplyFragment
import com.zenvetra.driver.module.home.viewmodel.driver.DriverCommoditySupplyViewModel
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager

class DriverCommoditySupplyFragment : CommoditySupplyFragment<DriverCommoditySupplyViewModel>() {

    /**
     * Built lazily on first access. Both tabs get the same two argument keys, "enable" and
     * "emptyViewId", filled from this class's enable() and emptyId() overrides.
     */
    override val pageAdapter by lazy {
        CommoditySupplyAdapter(
            this,
            listOf(
                DriverCommoditySupplyCommonTabFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("enable", enable())
                        putInt("emptyViewId", emptyId())
                    }
                },
                DriverCommoditySupplyPlatformTabFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("enable", enable())
                        putInt("emptyViewId", emptyId())
                    }
                }
            )
        )
    }

    override fun emptyId() = R.layout.empty_commodity_supply

    override fun initData() {
        super.initData()
        // The region request is made only inside the block passed to loginCheck.
        loginCheck(false) {
            mViewModel.getRegion()
        }
        // The name map is set up before any popup is shown, so the popup can list region names.
        // When lateShowPopup is set, type 0 opens the start popup and 1 opens the end popup. Any
        // other value opens nothing.
        mViewModel.regionLiveData.observe(viewLifecycleOwner) {
            commoditySupplyPresenter.initNameCodeMap(it)

            if (lateShowPopup) {
                when (addressFilterPopupType) {
                    0 -> {
                        addressFilterPopup?.showStartPopup()
                    }
                    1 -> {
                        addressFilterPopup?.showEndPopup()
                    }
                }
            }
        }
    }

    private val locationCallback = object : LocationCallback {
        override fun onSuccess(result: AMapLocation) {
            // Autofill runs only when all three sender codes are blank, so a sender region already
            // chosen is never overwritten by the location.
            if (commoditySupplyPresenter.senderProvinceCode.isBlank() &&
                commoditySupplyPresenter.senderCityCode.isBlank() &&
                commoditySupplyPresenter.senderDistrictCode.isBlank()) {
                var provinceKey = ""
                var cityKey = ""
                var districtKey = ""
                val province = result.province
                val city = result.city
                val district = result.district
                // The whole map is scanned and names are matched by exact equality. If several
                // keys share the same name, the last one visited wins.
                commoditySupplyPresenter.codeNameMap.forEach {
                    if (province.isNotBlank() && it.value == province) {
                        provinceKey = it.key
                    }
                    if (city.isNotBlank() && it.value == city) {
                        cityKey = it.key
                    }
                    if (district.isNotBlank() && it.value == district) {
                        districtKey = it.key
                    }
                }
                // The levels are nested, so a city is applied only if its province matched, and a
                // district only if its city matched. For example, if the province and city match
                // but the district does not, senderMenuIndex becomes 1 and key holds the city
                // code. If nothing matches, key stays "0".
                var key = "0"
                if (provinceKey.isNotBlank()) {
                    addressFilterPopup?.senderMenuIndex = 0
                    commoditySupplyPresenter.senderProvinceCode = provinceKey
                    key = commoditySupplyPresenter.senderProvinceCode
                    if (cityKey.isNotBlank()) {
                        addressFilterPopup?.senderMenuIndex = 1
                        commoditySupplyPresenter.senderCityCode = cityKey
                        key = commoditySupplyPresenter.senderCityCode
                        if (districtKey.isNotBlank()) {
                            addressFilterPopup?.senderMenuIndex = 2
                            commoditySupplyPresenter.senderDistrictCode = districtKey
                            key = commoditySupplyPresenter.senderDistrictCode
                        }
                    }
                }
                // The label shows the name for the deepest matched code. If nothing matched, it
                // shows whatever the map holds for "0".
                mDataBinding.tvStart.text = commoditySupplyPresenter.codeNameMap[key]
            }
            // Codes are normalized before sending. A province of "0" becomes empty, and a city or
            // district code equal to its parent's code becomes empty. For example, a sender city
            // equal to a province code of 110000 is sent as "".
            refreshData(
                result.latitude,
                result.longitude,
                senderProvince = if (commoditySupplyPresenter.senderProvinceCode == "0") "" else commoditySupplyPresenter.senderProvinceCode,
                senderCity = if (commoditySupplyPresenter.senderCityCode == commoditySupplyPresenter.senderProvinceCode) "" else commoditySupplyPresenter.senderCityCode,
                senderDistrict = if (commoditySupplyPresenter.senderDistrictCode == commoditySupplyPresenter.senderCityCode) "" else commoditySupplyPresenter.senderDistrictCode,
                receiverProvince = if (commoditySupplyPresenter.receiverProvinceCode == "0") "" else commoditySupplyPresenter.receiverProvinceCode,
                receiverCity = if (commoditySupplyPresenter.receiverCityCode == commoditySupplyPresenter.receiverProvinceCode) "" else commoditySupplyPresenter.receiverCityCode,
                receiverDistrict = if (commoditySupplyPresenter.receiverDistrictCode == commoditySupplyPresenter.receiverCityCode) "" else commoditySupplyPresenter.receiverDistrictCode
            )
        }

        // The failure path uses the same normalized codes but leaves latitude and longitude at
        // their 0.0 defaults. The error details are not used.
        override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
            refreshData(
                senderProvince = if (commoditySupplyPresenter.senderProvinceCode == "0") "" else commoditySupplyPresenter.senderProvinceCode,
                senderCity = if (commoditySupplyPresenter.senderCityCode == commoditySupplyPresenter.senderProvinceCode) "" else commoditySupplyPresenter.senderCityCode,
                senderDistrict = if (commoditySupplyPresenter.senderDistrictCode == commoditySupplyPresenter.senderCityCode) "" else commoditySupplyPresenter.senderDistrictCode,
                receiverProvince = if (commoditySupplyPresenter.receiverProvinceCode == "0") "" else commoditySupplyPresenter.receiverProvinceCode,
                receiverCity = if (commoditySupplyPresenter.receiverCityCode == commoditySupplyPresenter.receiverProvinceCode) "" else commoditySupplyPresenter.receiverCityCode,
                receiverDistrict = if (commoditySupplyPresenter.receiverDistrictCode == commoditySupplyPresenter.receiverCityCode) "" else commoditySupplyPresenter.receiverDistrictCode
            )
        }
    }

    /**
     * Set only inside the permission launcher's callback, so every call before that goes through
     * the launcher again.
     */
    private var checkPermission = false

    fun requestLocation() {
        // =================================
        // 定位
        // =================================
        if (!checkPermission) {
            // The callback ignores all three of its arguments, so location starts once the
            // callback runs, whatever it reports.
            launcher(PERMISSION_LOCATION_GROUP) { _, _, _ ->
                checkPermission = true
                LocationHelper.INSTANCE.startOnceLocation(
                    locationCallback
                )
            }
        } else {
            LocationHelper.INSTANCE.startOnceLocation(
                locationCallback
            )
        }

    }

    override fun updateData(savedInstanceState: Bundle?) {
        // Runs when the lifecycle reaches the resumed state. If there is no platform data, a
        // prompt string is posted under PLATFORM_NAME instead and no location is requested.
        launchWhenResumed {
            AppUtils.getCurrentPlatformData()?.let { platformData ->
                LiveEventManager.post(
                    9,
                    String.javaClass,
                    platformData.platformName
                )
                val platformId = platformData.platformId
                // Location is requested only for a non-null, nonzero platform id.
                if (platformId != null && 0L != platformId) {
                    requestLocation()
                }
            } ?: LiveEventManager.post(LiveEventManager.PLATFORM_NAME, String.javaClass,
                getString(R.string.pls_select_platform)
            )
        }
    }

    /**
     * Always true. The value is passed to both tabs through their "enable" argument.
     */
    override fun enable(): Boolean {
        return true
    }

    private fun refreshData(
        latitude: Double = 0.0,
        longitude: Double = 0.0,
        senderProvince: String = "",
        senderCity: String = "",
        senderDistrict: String = "",
        receiverProvince: String = "",
        receiverCity: String = "",
        receiverDistrict: String = ""
    ) {
        // Only the fragment at the ViewPager's current position is refreshed. Any fragment type
        // other than the two tab classes is skipped without a call.
        when (val f = pageAdapter.getFragment(mDataBinding.viewPager.currentItem)) {
            is DriverCommoditySupplyCommonTabFragment -> f.refreshData(
                latitude,
                longitude,
                senderProvince,
                senderCity,
                senderDistrict,
                receiverProvince,
                receiverCity,
                receiverDistrict
            )
            is DriverCommoditySupplyPlatformTabFragment -> f.refreshData(
                latitude,
                longitude,
                senderProvince,
                senderCity,
                senderDistrict,
                receiverProvince,
                receiverCity,
                receiverDistrict
            )
        }
    }

}
