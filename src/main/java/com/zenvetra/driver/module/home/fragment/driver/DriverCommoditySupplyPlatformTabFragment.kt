/*
 * Driver tab that lists commodity supply entries and opens an entry's detail web page when it is
 * tapped. Refreshes and page loads run only while a user is logged in. The view model publishes
 * the list, a load-more flag and optional popup content, and the observers set up in
 * createObserver turn each of these into adapter updates, refresh-layout state or an
 * authentication popup. The no-argument refreshData only asks the parent fragment for a location,
 * while the overload with coordinates and addresses passes them to the view model.
 */
package com.zenvetra.driver.module.home.fragment.driver

import android.os.Bundle
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.fragment.CommoditySupplyPlatformTabFragment
import com.zenvetra.driver.module.home.viewmodel.driver.DriverCommoditySupplyPlatformTabViewModel
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemClickListener
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager

class DriverCommoditySupplyPlatformTabFragment : CommoditySupplyPlatformTabFragment<DriverCommoditySupplyPlatformTabViewModel>() {
    /**
     * Keeps the last popup shown, so new popup content that arrives while it is still on screen is
     * dropped.
     */
    private var shownAuthenticationPopup: AuthenticationPopup? = null

    override fun createObserver() {
        super.createObserver()
        // Every list emission ends the loading indicator; an empty list also switches the adapter
        // to the empty-state layout.
        mViewModel.data.observe(viewLifecycleOwner) {
            dismissLoading()
            adapter.submitList(it)
            if (it.isEmpty()) {
                adapter.setStateViewLayout(requireContext(), R.layout.empty_commodity_supply)
            }
        }
        // Loading more follows the flag, so each refresh (which sets it again) lets the list be
        // pulled up anew.
        mViewModel.loadMoreFlagLiveData.observe(viewLifecycleOwner) {
            // Loading more also requires a login, so a logged-out user cannot page even when the
            // flag is true.
            mDataBinding.smartRefreshLayout.setEnableLoadMore(AppUtils.isLogin() && it)
        }
        mViewModel.popupContent.observe(viewLifecycleOwner) {
            it?.apply {
                val popup = AuthenticationPopup(requireContext(), this)
                // True when no popup has been shown yet (null) or the last one is closed; a second
                // emission while the first popup is visible shows nothing.
                if (shownAuthenticationPopup?.isShowing != true) {
                    shownAuthenticationPopup = popup
                    popup.setDialogListener(object : DialogClickListener {
                        override fun cancelClick() {
                            popup.dismiss()
                            popup.dismiss()
                        }

                        override fun sureClick() {
                            // Confirming opens the web page named by the popup content, with its
                            // bundle, before the popup closes.
                            WebManager.jumpWebPage(webUrl, webBundle)
                            popup.dismiss()
                        }

                    })
                    popup.showPopupWindow()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        // Listeners are attached after the base setup, so they act on the adapter and layout it
        // prepared.
        adapter.setOnItemClickListener(itemListener)
        mDataBinding.smartRefreshLayout.setOnRefreshLoadMoreListener(smartRefreshLoadMoreListener)
    }

    private val itemListener = object : OnSafeItemClickListener<CommoditySupplyPlatformData>() {
        override fun onItemClick(data: List<CommoditySupplyPlatformData>, position: Int) {
            // Item clicks are ignored while the refresh layout is refreshing.
            if (mDataBinding.smartRefreshLayout.isRefreshing) return
            val entity = data[position]
            // The detail page opens from the callback passed to platformChange, not directly from
            // the click.
            mViewModel.platformChange(
                entity.transportPlatformId,
                entity.tenantId
            ) {
                val bundle = Bundle().apply {
                    // All values go into the bundle as strings, including the numeric id and
                    // tenantId.
                    putString("id", entity.id.toString())
                    putString("no", entity.dispatchEntrustBillNumber)
                    putString("tenantId", entity.tenantId.toString())
                    putString("transportBillOperateSource","9")
                }
                WebManager.jumpWebPage("commodity_supply_detail", bundle)
            }
        }
    }

    private val smartRefreshLoadMoreListener = object : OnSmartRefreshLoadMoreListener {
        override fun onSmartLoadMore() {
            val isLogin = AppUtils.isLogin()
            // Load-more is checked again before each page request; when logged out it is turned
            // off and no page is requested.
            mDataBinding.smartRefreshLayout.setEnableLoadMore(isLogin && mViewModel.loadMoreFlagLiveData.value == true)
            if (isLogin) mViewModel.loadMore()
        }

        override fun onSmartRefresh() {
            val isLogin = AppUtils.isLogin()
            // When logged out, the refresh indicator stops without a request, so the current list
            // stays.
            if (isLogin) refreshData()
            else mDataBinding.smartRefreshLayout.finishRefresh()
        }
    }

    override fun updateData(bundle: Bundle?) {
        // The bundle is ignored; the refresh waits until the fragment is resumed.
        launchWhenResumed {
            refreshData()
        }
    }

    fun refreshData() {
        // Nothing happens unless the parent is a DriverCommoditySupplyFragment.
        val parent = parentFragment
        if (parent is DriverCommoditySupplyFragment) {
            parent.requestLocation()
        }
    }

    /**
     * The defaults, 0.0 and empty strings, let a caller refresh without a location or address
     * filters.
     */
    fun refreshData(
        longitude: Double = 0.0,
        latitude: Double = 0.0,
        senderProvince: String = "",
        senderCity: String = "",
        senderDistrict: String = "",
        receiverProvince: String = "",
        receiverCity: String = "",
        receiverDistrict: String = ""
    ) {
        mViewModel.refreshData(
            longitude,
            latitude,
            senderProvince,
            senderCity,
            senderDistrict,
            receiverProvince,
            receiverCity,
            receiverDistrict
        )
    }
}
