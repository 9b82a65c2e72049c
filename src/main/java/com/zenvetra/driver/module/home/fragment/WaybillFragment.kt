/*
 * Hosts a six-tab waybill pager. It builds the page adapter from the subclass's enable() and
 * emptyId() values, links the tab strip to the ViewPager2, and keeps the selected tab's status
 * code for the search screen. A platform-change event or an updateData call picks subIndex,
 * selects that tab and refreshes its list page through the adapter's fragmentMap. onResume and
 * updateData push the current platform name, or the select-platform prompt, into the view model,
 * and the observer here renders it as the header label. Activity results are passed on to every
 * page fragment still held.
 */
package com.zenvetra.driver.module.home.fragment

import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.databinding.FragmentWaybillBinding
import com.zenvetra.driver.module.home.viewmodel.WaybillViewModel
import com.zenvetra.driver.module.home.widget.SlidingTabLayoutVP2
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager

abstract class WaybillFragment<T : WaybillViewModel> : BaseFragment<T, FragmentWaybillBinding>() {
    /**
     * Status code of the selected tab, read from the adapter's status table. It stays 0, the first
     * tab's code, until a tab is selected, and it is sent with the search request.
     */
    private var status = 0
    /**
     * Tab position to reselect after updateData or a platform change; 0 is the first tab.
     */
    var subIndex = 0

    /**
     * Lazy, so the subclass's enable() and emptyId() are first read when initView binds the pager.
     */
    internal val pageAdapter: WaybillPageAdapter by lazy {
        WaybillPageAdapter(
            this, enable(),
            emptyId()
        )
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.platformName.observe(viewLifecycleOwner) {
            if (it.isNotBlank()) {
                // The update waits until the fragment is resumed, and then runs only once the
                // binding exists.
                launchWhenResumed {
                    if (isDataBindingInitialized()) {
                        // The prompt string is shown as it is; any other name gets the platform
                        // prefix.
                        val text = if (it == getString(R.string.pls_select_platform))
                            it
                        else
                            "平台：$it"
                        mDataBinding.tvPlatform.setText(text)
                        mDataBinding.tvPlatform.requestLayout()
                    }
                }


            }
        }

        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.PLATFORM), String::class.java)
            .observe(viewLifecycleOwner) {
                // Passing null keeps the current subIndex. The same tab is then reselected and its
                // page reloads, unless its fragment was never created or its soft reference was
                // cleared.
                AppUtils.changingPlatform=false
                updateData(null)
                launchWhenResumed {
                    mDataBinding.tabLayout.setCurrentTab(subIndex)
                    val frag =
                        pageAdapter.fragmentMap[subIndex]
                    frag?.get()?.refreshData()
                }


            }
    }


    override fun layoutId() = R.layout.fragment_waybill

    override fun isImmersionBarEnable() = true
    override fun initImmersionBar() {
        immersionBar {
            statusBarView(mDataBinding.topBar)
            statusBarDarkFont(false)

        }
    }

    override fun initView() {
        mDataBinding.viewPager.adapter = pageAdapter

        mDataBinding.tabLayout.setViewPager2(
            mDataBinding.viewPager,
            pageAdapter.titles
        )

        mDataBinding.tabLayout.setOnTabSelectListener(object : SlidingTabLayoutVP2.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // For example, position 1 gives 99 and position 5 gives 4.
                status = pageAdapter.fetchStatusByIndex(position)
            }

            override fun onTabReselect(position: Int) {

            }

        })

        mDataBinding.search.setOnClickListener {
            loginCheck {
                checkPlatformId {
                    if (it) {
                        val bundle = Bundle()
                        bundle.putInt("search_type", 0)
                        bundle.putInt("transportCollectionStatus", status)
                        KhyAppRouter.jumpSearch(bundle)
                    } else {
                        toasty(R.string.pls_select_platform)
                    }
                }
            }
        }








        mDataBinding.tvPlatform.setOnClickListener {
            loginCheck {
                activity?.let { it1 ->
                    KhyAppRouter.jumpSelectPlatform(
                        activity = it1, requestCode = 17
                    )
                }
            }
        }
        

    }


    /**
     * The action runs only through MainActivity's login check; in any other host activity it is
     * not run.
     */
    private fun loginCheck(needLogin: Boolean = true, action: () -> Unit) {
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.loginCheck(needLogin, action)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data.let {
            // Copied to a list before iterating; pages whose soft reference has been cleared are
            // skipped.
            pageAdapter.fragmentMap.values.toList().forEach {
                it.get()?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    abstract fun enable(): Boolean

    abstract fun emptyId(): Int



    override fun onResume() {
        super.onResume()
        // Only a visible fragment with an initialized view model refreshes the platform name.
        if (isVisible) {
            if (isViewModeInitialized()) {
                AppUtils.getCurrentPlatformData().let {
                    if (it == null) {
                        mViewModel.setCompanyName(getString(R.string.pls_select_platform))
                    } else {
                        mViewModel.setCompanyName(it.platformName)
                    }
                }

            }
        }
    }

    override fun updateData(bundle: Bundle?) {
        launchWhenResumed {
            if (bundle != null) {
                // Maps the sub index sent from the main page to this page's tab index
                subIndex=when(bundle.getInt("main_smooth_sub_index",0)){
                    1->2
                    2->3
                    3->4
                    4->5
                    5->1
                    else->0
                }
            }
            // The first tab is not reselected here. fragmentMap holds only pages already created,
            // so an index at or past its size skips the refresh.
            if (subIndex != 0) {
                launchWhenResumed {
                    mDataBinding.tabLayout.setCurrentTab(subIndex)
                    if (subIndex < pageAdapter.fragmentMap.size) {
                        val frag =
                            pageAdapter.fragmentMap[subIndex]
                        frag?.get()?.refreshData()
                    }
                }
            }
            if (isViewModeInitialized()) {
                AppUtils.getCurrentPlatformData().let {
                    if (it == null) {
                        mViewModel.setCompanyName(getString(R.string.pls_select_platform))
                    } else {
                        mViewModel.setCompanyName(it.platformName)
                    }
                }

            }
        }
    }
}
