package com.zenvetra.driver.module.home.presenter.fleet

import androidx.fragment.app.Fragment
import com.zenvetra.driver.module.home.fragment.EmptyFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetCenterFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetWaybillFragment
import com.zenvetra.driver.module.home.presenter.HomePresenter

/**
 * Bottom bar of the fleet captain home, in the tab order of HomePresenter. Scan and service are
 * actions, not pages, so they hold EmptyFragment.
 */
class FleetHomePresenter : HomePresenter("fleet_home") {

    override fun fragmentArray(): Array<Class<out Fragment>> = arrayOf(
        FleetWaybillFragment::class.java,
        FleetCommoditySupplyFragment::class.java,
        EmptyFragment::class.java,
        EmptyFragment::class.java,
        FleetCenterFragment::class.java
    )
}
