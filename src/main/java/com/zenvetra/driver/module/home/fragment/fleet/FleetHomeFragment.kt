/*
 * Fleet variant of the home screen: it supplies a FleetHomePresenter, then passes it the tab
 * manager, host activity, bottom bar, requested tab indices and view model.
 */
package com.zenvetra.driver.module.home.fragment.fleet

import com.zenvetra.driver.module.home.fragment.HomeFragment
import com.zenvetra.driver.module.home.presenter.fleet.FleetHomePresenter
import com.zenvetra.driver.module.home.viewmodel.HomeViewModel

internal class FleetHomeFragment : HomeFragment<HomeViewModel>() {

    override fun initData() {
        // With no bundle, the index falls back to 0, so the first tab is selected.
        val index = bundle?.getInt("main_smooth_index") ?: 0
        val subIndex = bundle?.getInt("main_smooth_sub_index") ?: 0
        mDataBinding.run {
            // Posting delays presenter setup to a later pass on the UI thread, after the container
            // is attached.
            homeContainer.post {
                activity?.run {
                    homePresenter.initMain(tabManager(), this, bottomMain, index, subIndex, mViewModel)
                }
            }
        }
    }

    override fun createHomePresenter(): FleetHomePresenter {
        return FleetHomePresenter()
    }

}
