package com.zenvetra.driver.module.home.presenter.boss

import androidx.fragment.app.Fragment
import com.zenvetra.driver.module.home.fragment.EmptyFragment
import com.zenvetra.driver.module.home.fragment.boss.BossCenterFragment
import com.zenvetra.driver.module.home.fragment.boss.BossCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.boss.BossWaybillFragment
import com.zenvetra.driver.module.home.presenter.HomePresenter

/**
 * Bottom bar of the boss (vehicle owner) home, in the tab order of HomePresenter. Scan and service
 * are actions, not pages, so they hold EmptyFragment.
 */
class BossHomePresenter : HomePresenter("boss_home") {

    override fun fragmentArray(): Array<Class<out Fragment>> = arrayOf(
        BossWaybillFragment::class.java,
        BossCommoditySupplyFragment::class.java,
        EmptyFragment::class.java,
        EmptyFragment::class.java,
        BossCenterFragment::class.java
    )
}
