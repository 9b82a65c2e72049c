/*
 * Shows a platform commodity-supply list in a RecyclerView bound to a view model of type T.
 * initData sets enable and the empty-state layout from the arguments, and initView applies that
 * layout for logged-out users. updateData(null) runs after a passing platform check, on a resume
 * while visible, and for each string on event-bus key 5. initView never changes pull-to-refresh
 * enablement, so enable only gates loading.
 */
package com.zenvetra.driver.module.home.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.module.adapter.CommoditySupplyPlatformAdapter
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.databinding.FragmentCommoditySupplyPlatformBinding
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyPlatformTabViewModel
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager

open class CommoditySupplyPlatformTabFragment<T : CommoditySupplyPlatformTabViewModel> :
    BaseFragment<T, FragmentCommoditySupplyPlatformBinding>() {
    /**
     * False when the arguments are null, so nothing loads; true when a Bundle omits the key.
     */
    var enable = false
    /**
     * Replaced by empty_way_bill whenever arguments exist but lack emptyViewId.
     */
    var emptyId = R.layout.empty_commodity_supply
    val adapter: CommoditySupplyPlatformAdapter by lazy {
        CommoditySupplyPlatformAdapter()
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

    override fun createObserver() {
        LiveEventBus.get(
            LiveEventManager.getKey(
                5
            ), String::class.java
        ).observe(viewLifecycleOwner) {
            // Resets the platform-changing flag first, then reloads.
            AppUtils.setChangingPlatform(false)
            updateData(null)
        }
    }

    override fun initView() {
        mDataBinding.viewModel = mViewModel

        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mDataBinding.recyclerView.setHasFixedSize(true)
        mDataBinding.recyclerView.adapter = adapter

        // Only logged-out users get emptyId as the adapter's state view.
        if (!AppUtils.isLogin()) {
            adapter.setStateViewLayout(requireContext(), emptyId)
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_commodity_supply_platform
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
        // isVisible is false while the fragment is hidden, so such a resume does not reload.
        if (this.isVisible && enable) {
            updateData(null)
        }
    }

    /**
     * 子列表自动刷新
     *
     */
    fun subListAutoRefresh() {
        if (adapter.itemCount > 0) {
            mDataBinding.recyclerView.scrollToPosition(0)
        }
        // Runs whether or not the list had rows.
        mDataBinding.smartRefreshLayout.autoRefresh()
    }
}
