/*
 * Driver home screen that supplies DriverHomePresenter to the shared home fragment and sets up the
 * main tabs and bottom bar once the content layout has been posted. Opening the service page
 * requires a login check through MainActivity. Danger-warning requests go through checkPlatformId.
 */
package com.zenvetra.driver.module.home.fragment.driver

import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.HomeFragment
import com.zenvetra.driver.module.home.presenter.driver.DriverHomePresenter
import com.zenvetra.driver.module.home.viewmodel.driver.DriverHomeViewModel
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import kotlinx.coroutines.flow.MutableSharedFlow

class DriverHomeFragment : HomeFragment<DriverHomeViewModel>() {

    override fun createHomePresenter() = DriverHomePresenter()

    /**
     * Does nothing unless the host is MainActivity; the service jump runs only through its login
     * check.
     */
    fun jumpService() {
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.loginCheck {
                mViewModel.jumpService()
            }
        }
    }

    override fun initData() {
        val _binding = mDataBinding
        // A missing bundle or key gives index 0 for both values, so the first tab is selected.
        val _smoothIndex = bundle?.getInt("main_smooth_index") ?: 0
        val _smoothSubIndex = bundle?.getInt("main_smooth_sub_index") ?: 0
        // Setup is posted to run after layout, and the activity is checked again because the
        // fragment may have been detached by then.
        _binding.contentLayout.post {
            activity?.let {
                homePresenter.initMain(
                    tabManager(),
                    it,
                    _binding.bottomMain,
                    _smoothIndex,
                    _smoothSubIndex,
                    mViewModel
                )
            }
        }
    }

    fun getDangerousWarn() {
        // The view model is called only when the platform check passes true.
        checkPlatformId {
            if (it)
                mViewModel.getDangerousWarn()
        }
    }

    fun clearDangerousWarn() {
        checkPlatformId {
            if (it)
                mViewModel.clearDangerousWarn()
        }
    }

    /**
     * Returns the view model's mutable flow itself, so callers can collect it or emit into it.
     */
    fun dangerousWarnFlag(): MutableSharedFlow<Boolean> = mViewModel.dangerousWarnFlag
}
