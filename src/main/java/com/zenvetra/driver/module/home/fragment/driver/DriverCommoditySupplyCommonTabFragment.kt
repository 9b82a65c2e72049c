/*
 * Shows the driver's list of commodity supply entries, lets the driver open an entry's detail page
 * or take its order, and drives two scrolling tip banners. Pull-to-refresh checks login and
 * platform, then calls the parent fragment's requestLocation, and the public refreshData overload
 * passes coordinates and region filters to the view model. The view model's data feeds the
 * adapter, and its popupContent feeds the authentication popup. Banner state comes from flows
 * exposed by MainActivity and DriverHomeFragment. Resuming or unhiding asks both hosts to fetch
 * their status again, while pausing or hiding stops any visible marquee.
 */
package com.zenvetra.driver.module.home.fragment.driver

import android.os.Bundle
import android.view.View
import com.zenvetra.driver.common.ext.flowObserve
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.CommoditySupplyCommonTabFragment
import com.zenvetra.driver.module.home.viewmodel.driver.DriverCommoditySupplyCommonTabViewModel
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemChildClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemClickListener
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup
import com.zenvetra.khy.module.resource.dialog.BlackListTipsPopup
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager

class DriverCommoditySupplyCommonTabFragment : CommoditySupplyCommonTabFragment<DriverCommoditySupplyCommonTabViewModel>() {
    /**
     * Keeps the last authentication popup so that a new popupContent value is dropped while one is
     * still showing, which stops popups from stacking.
     */
    private var shownAuthenticationPopup: AuthenticationPopup? = null
    override fun createObserver() {
        super.createObserver()
        mViewModel.data.observe(viewLifecycleOwner) {
            // The loading indicator is dismissed on every emission, including an empty list.
            dismissLoading()
            adapter.submitList(it)
            if (it.isEmpty()) {
                adapter.setStateViewLayout(requireContext(), R.layout.empty_commodity_supply)
            }
        }
        mViewModel.popupContent.observe(viewLifecycleOwner) {
            // Null values carry nothing to show and are ignored.
            it ?: return@observe
            if (shownAuthenticationPopup?.isShowing == true) return@observe
            val authenticationPopup = AuthenticationPopup(requireContext(), it)
            shownAuthenticationPopup = authenticationPopup
            authenticationPopup.setDialogListener(object : DialogClickListener {
                override fun cancelClick() {
                    authenticationPopup.dismiss()
                    authenticationPopup.dismiss()
                }

                override fun sureClick() {
                    // Confirming opens the web page named by the popup content, passing its bundle
                    // along.
                    WebManager.jumpWebPage(it.webUrl, it.webBundle)
                    authenticationPopup.dismiss()
                }
            })
            authenticationPopup.showPopupWindow()
        }

        (activity as? MainActivity)?.let { mainActivity ->
            flowObserve(mainActivity.userInBlackListFlow()) {
                // A blacklisted user gets the limit banner with its marquee running. Otherwise the
                // banner is hidden and its marquee stopped, but only if the banner is currently
                // visible.
                if (it.isBlack) {
                    mDataBinding.llLimitTips.visibility = View.VISIBLE
                    mDataBinding.marqueeTextLimit.start()
                } else if (mDataBinding.llLimitTips.visibility == View.VISIBLE) {
                    mDataBinding.llLimitTips.visibility = View.GONE
                    mDataBinding.marqueeTextLimit.stop()
                }
            }
        }

        ((parentFragment as? DriverCommoditySupplyFragment)?.parentFragment as? DriverHomeFragment)?.let { homeFragment ->
            flowObserve(homeFragment.dangerousWarnFlag()) {
                // The logic is inverted here: the warning banner shows when the flag is false and
                // is hidden when it is true.
                if (!it) {
                    mDataBinding.llTips.visibility = View.VISIBLE
                    mDataBinding.marqueeText.start()
                } else if (mDataBinding.llTips.visibility == View.VISIBLE) {
                    mDataBinding.llTips.visibility = View.GONE
                    mDataBinding.marqueeText.stop()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        adapter.setOnItemClickListener(itemListener)
        adapter.addOnItemChildClickListener(R.id.txt_pick_up_order, itemChildClickListener)
        mDataBinding.smartRefreshLayout.setOnRefreshListener {
            // A logged-out user gets the spinner finished at once and no request is made.
            if (!AppUtils.isLogin()) {
                it.finishRefresh()
                return@setOnRefreshListener
            }
            // The callback receives whether the platform check passed. Only on success is a
            // location-based refresh started. On failure the spinner is finished here.
            checkPlatformId {
                if (it) {
                    refreshData()
                }else{
                    mDataBinding.smartRefreshLayout.finishRefresh()
                    // The toast appears only when the platform fetch flag is set and no platform
                    // change is in progress.
                    if (AppUtils.fetchMinePlatformsFlag && !AppUtils.changingPlatform) {
                        toasty(R.string.pls_select_platform)
                    }
                }
            }
        }
    }

    /**
     * Intentionally empty, so incoming bundles do not affect this tab.
     */
    override fun updateData(bundle: Bundle?) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Binding and view model are touched only after isViewModeInitialized reports true,
        // because hide changes can arrive before setup.
        if (isViewModeInitialized()) {
            if (hidden) {
                if (mDataBinding.llTips.visibility == View.VISIBLE) {
                    mDataBinding.marqueeText.stop()
                }
                if (mDataBinding.llLimitTips.visibility == View.VISIBLE) {
                    mDataBinding.marqueeTextLimit.stop()
                }
            } else {
                // Becoming visible asks for fresh statuses, and the results reach the banners
                // through the flows observed in createObserver.
                handleResumeUserTips()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // As with hiding, only marquees whose banners are visible are stopped.
        if (isViewModeInitialized()) {
            if (mDataBinding.llLimitTips.visibility == View.VISIBLE) {
                mDataBinding.marqueeTextLimit.stop()
            }
            if (mDataBinding.llTips.visibility == View.VISIBLE) {
                mDataBinding.marqueeText.stop()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isViewModeInitialized()) {
            handleResumeUserTips()
        }
    }

    /**
     * Asks the activity for the blacklist status and the home fragment for the danger warning.
     * Each call is skipped if the host has a different type.
     */
    private fun handleResumeUserTips() {
        (activity as? MainActivity)?.getUserInBlackListStatus()
        ((parentFragment as? DriverCommoditySupplyFragment)?.parentFragment as? DriverHomeFragment)?.getDangerousWarn()
    }

    private val itemListener = object : OnSafeItemClickListener<CommoditySupplyData>() {
        override fun onItemClick(list: List<CommoditySupplyData>, position: Int) {
            // Clicks are ignored while a refresh is running, so the list being read matches what
            // is shown.
            if (mDataBinding.smartRefreshLayout.isRefreshing) {
                return
            }
            val bundle = Bundle().apply {
                // The entry id goes into the bundle as a string, together with a fixed source
                // value for the detail page.
                putString("id", list[position].id.toString())
                putString("transportBillOperateSource", "9")
            }
            WebManager.jumpWebPage("commodity_supply_detail", bundle)
        }
    }

    private val itemChildClickListener = object : OnSafeItemChildClickListener<CommoditySupplyData>() {
        override fun onItemChildClick(viewId: Int, list: List<CommoditySupplyData>, position: Int) {
            if (mDataBinding.smartRefreshLayout.isRefreshing) {
                return
            }
            when (viewId) {
                R.id.txt_pick_up_order -> {
                    (activity as? MainActivity)?.checkInBlackList {
                        if (it.isBlack) {
                            activity?.run { BlackListTipsPopup(this).showPopupWindow() }
                        } else {
                            mViewModel.takeOrder(list[position])
                        }
                    }
                }
            }
        }
    }

    /**
     * This no-argument overload only starts the parent's location request, and nothing happens if
     * the parent is not a DriverCommoditySupplyFragment.
     */
    private fun refreshData() {
        (parentFragment as? DriverCommoditySupplyFragment)?.run {
            requestLocation()
        }
    }

    /**
     * Passes the coordinates and region filters straight to the view model, with a fixed third
     * argument inserted between the coordinates and the sender province.
     */
    fun refreshData(lat: Double = 0.0, lon: Double = 0.0, senderProvince: String = "", senderCity: String = "", senderDistrict: String = "", receiverProvince: String = "", receiverCity: String = "", receiverDistrict: String = "") {
        mViewModel.refreshData(lat, lon, "", senderProvince, senderCity, senderDistrict, receiverProvince, receiverCity, receiverDistrict)
    }
}
