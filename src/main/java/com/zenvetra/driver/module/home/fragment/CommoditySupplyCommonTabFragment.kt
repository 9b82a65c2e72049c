/*
 * Shows a commodity-supply list in a RecyclerView whose binding holds a view model of type T.
 * initData reads the enable flag and the empty-state layout from the arguments, and initView uses
 * both to set pull-to-refresh and the logged-out state view. updateData(null) runs from initData
 * after a passing platform check, from onResume while the fragment is visible, and for each string
 * posted on event-bus key 5.
 */
package com.zenvetra.driver.module.home.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.module.adapter.CommoditySupplyAdapter
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.databinding.FragmentCommoditySupplyCommonBinding
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyCommonTabViewModel
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager

/**
 * 常规接单
 */
open class CommoditySupplyCommonTabFragment<T : CommoditySupplyCommonTabViewModel> :
    BaseFragment<T, FragmentCommoditySupplyCommonBinding>() {

    /**
     * Stays false when there are no arguments, so nothing loads; a Bundle that lacks the key makes
     * it true.
     */
    var enable = false
    /**
     * This default holds only without arguments; when arguments exist but lack emptyViewId, it
     * becomes empty_way_bill instead.
     */
    var emptyId = R.layout.empty_commodity_supply

    val adapter: CommoditySupplyAdapter by lazy {
        CommoditySupplyAdapter()
    }

    override fun initData() {
        super.initData()
        arguments?.let {
            enable = it.getBoolean("enable", true)
            emptyId = it.getInt("emptyViewId", R.layout.empty_way_bill)
        }
        if (enable) {
            checkPlatformId {
                if (it) {
                    updateData(null)
                }
            }
        }
    }

    override fun initView() {
        mDataBinding.viewModel = mViewModel

        // The refresh gesture is off whenever loading is disabled.
        mDataBinding.smartRefreshLayout.setEnableRefresh(enable)
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mDataBinding.recyclerView.setHasFixedSize(true)
        mDataBinding.recyclerView.adapter = adapter

        if (!AppUtils.isLogin()) {
            adapter.setStateViewLayout(requireContext(), emptyId)
        }
    }

    override fun createObserver() {
        LiveEventBus.get(
            LiveEventManager.getKey(
                5
            ), String::class.java
        ).observe(viewLifecycleOwner) {
            // Clears the platform-changing flag before each reload.
            AppUtils.setChangingPlatform(false)
            updateData(null)
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_commodity_supply_common
    }

    /**
     * 登录校验
     *
     * @param launchIntention 是否允许启动意图
     * @param block 校验通过调用
     */
    protected fun loginCheck(launchIntention: Boolean = true, block: () -> Unit) {
        (requireActivity() as? MainActivity)?.loginCheck(launchIntention, block) ?: return
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips the reload even when enabled.
        if (this.isVisible && enable) {
            updateData(null)
        }
    }

    /**
     * 子列表自动刷新
     *
     */
    fun subListAutoRefresh() {
        // Scrolls to the top only when there is a row to scroll to.
        if (adapter.itemCount > 0) {
            mDataBinding.recyclerView.scrollToPosition(0)
        }
        mDataBinding.smartRefreshLayout.autoRefresh()
    }
}
