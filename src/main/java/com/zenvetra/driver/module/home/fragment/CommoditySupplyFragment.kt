/*
 * A base page for freight supply that hosts two tab fragments in a ViewPager2, fades and slides
 * its title bar as the user pages, and offers start and destination address filters through a
 * popup. Subclasses supply enable() and emptyId(), which are written into both tabs' arguments and
 * also decide whether onResume refreshes. Taps on the title bar controls go through loginCheck,
 * which hands off to MainActivity. Choosing an address updates the filter label and refreshes the
 * current tab. Platform change events from LiveEventBus re-run updateData, which posts the
 * platform name and can move to a sub tab named in a bundle.
 */
package com.zenvetra.driver.module.home.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.utils.DensityUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.databinding.FragmentCommoditySupplyBinding
import com.zenvetra.driver.module.home.dialog.AddressFilterPopup
import com.zenvetra.driver.module.home.dialog.OnEventListener
import com.zenvetra.driver.module.home.presenter.CommoditySupplyPresenter
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyViewModel
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
    货源页基类
 */
abstract class CommoditySupplyFragment<T : CommoditySupplyViewModel> :
    BaseFragment<T, FragmentCommoditySupplyBinding>() {
    // 构造页面
    open val pageAdapter by lazy {
        // The adapter is built on first access, normally when initView assigns it to viewPager, so
        // enable() and emptyId() must already return usable values then; both tabs receive
        // identical "enable" and "emptyViewId" arguments.
        CommoditySupplyAdapter(
            this,
            listOf(
                DefaultCommoditySupplyCommonTabFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("enable", enable())
                        putInt("emptyViewId", emptyId())
                    }
                },
                DefaultCommoditySupplyPlatformTabFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("enable", enable())
                        putInt("emptyViewId", emptyId())
                    }
                }
            )
        )
    }

    // 地址选择器数据
    val commoditySupplyPresenter by lazy { CommoditySupplyPresenter() }
    /**
     * The popup lives on the fragment, not the view, so initView creates it only once; the
     * listener is still reassigned on every initView so it writes to the current binding's
     * tvStart/tvEnd.
     */
    var addressFilterPopup: AddressFilterPopup? = null
    var addressFilterPopupType = 0 // 0：始发地，1：目的地

    override fun isImmersionBarEnable(): Boolean {
        return true
    }
    /**
     * Set to true when a filter tap arrives while commoditySupplyPresenter.provinceCityMap is
     * still empty; in that case the popup is not shown by the click handler.
     */
    var lateShowPopup = false
    /**
     * Holds the collector for the latest platform name, so a newer name cancels the previous
     * repeatOnLifecycle loop instead of stacking loops.
     */
    private var platformNameJob: Job? = null

    override fun initImmersionBar() {
        immersionBar {
            statusBarView(mDataBinding.viewStatus)
            statusBarDarkFont(true)
        }
    }

    private fun subListAutoRefresh() {
        // Only the two known tab types are refreshed; any other page type at the current index is
        // ignored.
        when (val currentFragment = pageAdapter.getFragment(mDataBinding.viewPager.currentItem)) {
            is CommoditySupplyCommonTabFragment -> currentFragment.subListAutoRefresh()
            is CommoditySupplyPlatformTabFragment -> currentFragment.subListAutoRefresh()
        }
    }

    /*
        页面和数据
     */
    override fun layoutId(): Int = R.layout.fragment_commodity_supply

    override fun initView() {
        mDataBinding.apply {
            viewModel = mViewModel
            llPlatformName.setOnClickListener {
                loginCheck {
                    KhyAppRouter.jumpSelectPlatform()
                }
            }
            ivSearch.setOnClickListener(object : OnSafeClickListener() {
                override fun singleClick(id: Int) {
                    loginCheck {
                        checkPlatformId { exists ->
                            if (exists) {
                                KhyAppRouter.jumpSearch(Bundle().apply {
                                    putInt("search_type", 1)
                                })
                            } else {
                                toasty(R.string.pls_select_platform)
                            }
                        }
                    }
                }
            })
            viewPager.adapter = pageAdapter
            tabView.bindViewPager2(viewPager)
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Computed once when the callback is created; it is the full distance the title
                // bar slides up.
                val dp50ToPix = DensityUtils.dp2px(BaseApplication.sApp, 50f)

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Visibility falls from 1 to 0 across the first page swipe and stays clamped
                    // at 0 after it: position 0 with offset 0.4 gives 0.6, and position 1 with
                    // offset 0.5 gives -0.5, clamped to 0.
                    var alpha = 1 - position - positionOffset
                    if (alpha > 1) {
                        alpha = 1f
                    }
                    if (alpha < 0) {
                        alpha = 0f
                    }
                    ivSearch.alpha = alpha
                    // Controls stop taking taps once the swipe passes 30% or any later page is
                    // shown, so half-faded icons cannot be tapped.
                    ivSearch.isEnabled = position == 0 && positionOffset < 0.3f
                    llPlatformName.alpha = alpha
                    llPlatformName.isEnabled = position == 0 && positionOffset < 0.3f
                    val layoutParams = rlTitle.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        // Margin is (alpha - 1) × 50dp, for example alpha 0.6 gives -20dp; at
                        // alpha 0 the bar is pulled up by the full 50dp.
                        layoutParams.topMargin = ((alpha - 1) * dp50ToPix).toInt()
                    }
                    // Reassigning the params is what makes the changed margin take effect in
                    // layout.
                    rlTitle.layoutParams = layoutParams
                }
            })
            // 地址选择器
            if (addressFilterPopup == null) {
                addressFilterPopup = AddressFilterPopup(requireContext(), commoditySupplyPresenter)
            }
            addressFilterPopup?.onEventListener = object : OnEventListener {
                override fun onResult(type: Int, code: String) {
                    addressFilterPopup?.dismiss()
                    val tv = if (type == 0) tvStart else tvEnd
                    var name = if (type == 0) "发货地" else "收货地"
                    // An empty code means the selection was cleared. A code missing from
                    // codeNameMap keeps the default label.
                    if (code != "") {
                        name = commoditySupplyPresenter.codeNameMap[code] ?: name
                        // Names longer than 4 characters keep 3 characters plus an ellipsis, so a
                        // 5-character city shows as 3 characters and "…".
                        if (name.length > 4) {
                            name = name.substring(0, 3) + "…"
                        }
                        tv.text = name
                    } else {
                        // 没选择项就显示默认名称
                        tv.text = name
                    }
                    // 过滤条件改变
                    subListAutoRefresh()
                }
            }
            // 始发地选择
            tvStart.setOnClickListener(object : OnSafeClickListener() {
                override fun singleClick(id: Int) {
                    loginCheck {
                        addressFilterPopupType = 0
                        // Popup display depends on the province/city data having loaded; an empty
                        // map only records the request.
                        lateShowPopup = commoditySupplyPresenter.provinceCityMap.isEmpty()
                        if (!lateShowPopup) {
                            addressFilterPopup?.showStartPopup()
                        }
                    }
                }
            })
            // 目的地选择
            tvEnd.setOnClickListener(object : OnSafeClickListener() {
                override fun singleClick(id: Int) {
                    loginCheck {
                        addressFilterPopupType = 1
                        lateShowPopup = commoditySupplyPresenter.provinceCityMap.isEmpty()
                        if (!lateShowPopup) {
                            addressFilterPopup?.showEndPopup()
                        }
                    }
                }
            })
        }
    }

    // 交给 MainActivity 做登录校验
    protected fun loginCheck(check: Boolean = true, block: () -> Unit) {
        // requireActivity throws if the fragment is detached; under any host other than
        // MainActivity the block is never run.
        val activity: FragmentActivity = requireActivity()
        if (activity is MainActivity) {
            activity.loginCheck(check, block)
        }
    }

    /**
     * The layout id passed to both tabs as "emptyViewId".
     */
    abstract fun emptyId(): Int

    /**
     * Gates the onResume refresh and is passed to both tabs as "enable".
     */
    abstract fun enable(): Boolean

    override fun onResume() {
        super.onResume()
        // isVisible keeps a hidden instance from refreshing when its activity resumes.
        if (isVisible && enable()) {
            updateData(null)
        }
    }

    override fun updateData(bundle: Bundle?) {
        // 广播当前平台名
        launchWhenResumed {
            // Posting waits until resumed; without current platform data the "please select
            // platform" text is sent instead of a name.
            LiveEventManager.post(
                9,
                String.javaClass,
                AppUtils.currentPlatformData?.platformName
                    ?: getString(R.string.pls_select_platform)
            )
        }
        // 选中子tab
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing key and index 0 both leave the
            // tab unchanged.
            val subIndex = bundle.getInt("main_smooth_sub_index")
            if (subIndex != 0) {
                // 等视图先准备好
                launchWhenResumed {
                    // Indexes beyond the adapter's page count are dropped silently.
                    if (subIndex < pageAdapter.itemCount) {
                        mDataBinding.tabView.viewTreeObserver.run {
                            // Tab switching waits for a layout pass so tabView is measured before
                            // a tab is selected. The listener removes itself on first call, so the
                            // switch and refresh run once per request.
                            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    removeOnGlobalLayoutListener(this)
                                    mDataBinding.tabView.setCurrentTab(subIndex)
                                    pageAdapter.getFragment(subIndex).updateData(null)
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    override fun createObserver() {
        // 监听平台改变
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.PLATFORM), String::class.java)
            .observe(viewLifecycleOwner, {
                // The changing flag is cleared before the refresh, so code reached from updateData
                // sees the platform change as finished.
                AppUtils.changingPlatform = false
                updateData(null)
            })
        // 平台名更新
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.PLATFORM_NAME), String::class.java)
            .observe(viewLifecycleOwner) {
                platformNameJob?.cancel()
                platformNameJob = lifecycleScope.launch {
                    // The block runs again on every return to RESUMED, so the latest name is
                    // reapplied after each pause.
                    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        // The event can arrive before the binding exists; in that case the label
                        // is skipped until a later resume.
                        if (isDataBindingInitialized()) {
                            mDataBinding.apply {
                                // The placeholder text is shown as it is; a real name is prefixed
                                // with "平台：".
                                tvPlatformName.text = if (it == getString(R.string.pls_select_platform)) {
                                    it
                                } else {
                                    "平台：${it}"
                                }
                                tvPlatformName.requestLayout()
                            }
                        }
                    }
                }
            }
    }
}
