/*
 * Hosts the home screen: a bottom bar and a page container whose child fragments are switched by a
 * FragmentSwitcher. The switcher is built on first use from the presenter's fragment classes.
 * Subclasses supply the HomePresenter, and initData hands it the switcher, the activity, the
 * bottom bar and the view model. Navigation requests arrive as IndexActionData on the activity
 * view model's smoothToIndex LiveData; they go to the presenter with the same switcher and are
 * then cleared. Each resume sets the bottom bar's goods and service state and may call
 * minesPlatform.
 */
package com.zenvetra.driver.module.home.fragment

import android.content.Intent

import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.databinding.FragmentHomeBinding
import com.zenvetra.driver.module.home.model.IndexActionData
import com.zenvetra.driver.module.home.presenter.HomePresenter
import com.zenvetra.driver.module.home.viewmodel.HomeViewModel
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.FragmentSwitcher

/**
 * 首页
 */
abstract class HomeFragment<VM : HomeViewModel> : BaseFragment<VM, FragmentHomeBinding>() {
    var tabManager: FragmentSwitcher? = null
    open val homePresenter: HomePresenter by lazy {
        createHomePresenter()
    }

    abstract fun createHomePresenter(): HomePresenter

    override fun createObserver() {
        // The host must be a MainActivity; any other host makes the cast throw.
        activity?.let { activity ->
            with(activity as MainActivity) {
                // Inside with, mViewModel is the activity's, so requests come from the activity
                // view model but stop with this fragment's view lifecycle.
                mViewModel.smoothToIndex.observe(this@HomeFragment.viewLifecycleOwner) {
                    // Null values are skipped, including the reset posted after a request is
                    // handled.
                    it?.let { actionData ->
                        LogcatUtils.d(
                            "HomeFragment::createObserver::smoothToIndex " +
                                    "index = ${actionData.index} " +
                                    "subIndex = ${actionData.subIndex}"
                        )
                        smoothToIndex(this, actionData)
                    }
                }
            }
        }
    }

    override fun initData() {
        with(mDataBinding) {
            activity?.let {
                // 在视图就绪后初始化主页标签
                bottomNavigation.post {
                    homePresenter.initMain(
                        tabManager(),
                        it,
                        this.bottomMain,
                        0,
                        0,
                        mViewModel
                    )
                }
            }
        }
    }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        immersionBar {
            statusBarColor(R.color.wild_sand)
            statusBarDarkFont(false)
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every child fragment receives every result, regardless of requestCode.
        childFragmentManager.fragments.let {
            if (it.isNotEmpty()) {
                it.forEach { f ->
                    f.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 特定手机号使用不同的货源与服务状态
        mDataBinding.bottomMain.setGoodsAndServiceState(if ("13000000000" == AppUtils.getDriverPhone()) 8 else 0)
        activity?.let {
            if (it is MainActivity) {
                // minesPlatform is called only when login passes and the platform check reports
                // false.
                it.loginCheck(false) {
                    checkPlatformId {
                        if (!it) {
                            mViewModel.minesPlatform()
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single switcher. Each class is
     * registered under the presenter tag plus its index; for example, tag home gives home0 and
     * home1.
     */
    @Synchronized
    open fun tabManager(): FragmentSwitcher {
        if (null == tabManager) {
            val switcher = FragmentSwitcher(R.id.page_container, childFragmentManager)
            homePresenter.fragmentArray().forEachIndexed { index, clazz ->
                switcher.registerFragment(
                    "${homePresenter.tag}$index",
                    clazz
                )
            }
            tabManager = switcher
        }
        return tabManager!!
    }

    private fun smoothToIndex(activity: MainActivity, data: IndexActionData) {
        homePresenter.smoothToIndex(
            data.index,
            tabManager(),
            activity,
            mDataBinding.bottomMain,
            data.subIndex
        )
        // Clearing the value stops a handled request from replaying when the view is recreated and
        // the observer re-subscribes.
        activity.mViewModel.smoothToIndex.value = null
    }
}
