package com.zenvetra.driver.module.home.presenter.driver

import androidx.fragment.app.Fragment
import com.zenvetra.driver.module.home.fragment.EmptyFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCenterFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverWaybillFragment
import com.zenvetra.driver.module.home.presenter.HomePresenter

/**
 * Bottom bar of the driver home: waybills, commodity supply, scan (action), service (action) and
 * the driver's my-center. The two action tabs never show a page, so they hold EmptyFragment.
 */
class DriverHomePresenter : HomePresenter("driver_home") {

    override fun fragmentArray(): Array<Class<out Fragment>> = arrayOf(
        DriverWaybillFragment::class.java,
        DriverCommoditySupplyFragment::class.java,
        EmptyFragment::class.java,
        EmptyFragment::class.java,
        DriverCenterFragment::class.java
    )
}
