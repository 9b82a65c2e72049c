package com.zenvetra.driver.module.home.fragment.boss

import com.zenvetra.driver.module.home.fragment.HomeFragment
import com.zenvetra.driver.module.home.presenter.boss.BossHomePresenter
import com.zenvetra.driver.module.home.viewmodel.HomeViewModel

class BossHomeFragment:HomeFragment<HomeViewModel>() {
    override fun initData() {
        // A missing bundle gives index 0 for both levels.
        val smoothFrIndex = bundle?.getInt("main_smooth_index")?:0
        val smoothChildFrIndex=bundle?.getInt("main_smooth_sub_index")?:0
        mDataBinding.apply {
            homeContainer.post {
                // The posted block may run after the fragment is detached, when requireActivity
                // would throw.
                if (null != activity) {
                    homePresenter.initMain(tabManager(), requireActivity(), bottomMain,smoothFrIndex,smoothChildFrIndex,mViewModel)
                }
            }
        }
    }

    override fun createHomePresenter(): BossHomePresenter {
        return BossHomePresenter()
    }

}
