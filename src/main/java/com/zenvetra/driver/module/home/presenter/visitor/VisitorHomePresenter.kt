package com.zenvetra.driver.module.home.presenter.visitor

import androidx.fragment.app.Fragment
import com.zenvetra.driver.module.home.fragment.EmptyFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverWaybillFragment
import com.zenvetra.driver.module.home.fragment.visitor.VisitorCenterFragment
import com.zenvetra.driver.module.home.presenter.HomePresenter

/**
 * Bottom bar for a visitor (not logged in): the driver's waybill and commodity supply pages, whose
 * actions go through MainActivity.loginCheck, and the visitor my-center. Scan and service are
 * actions, not pages, so they hold EmptyFragment.
 */
class VisitorHomePresenter : HomePresenter("visitor_home") {

    override fun fragmentArray(): Array<Class<out Fragment>> = arrayOf(
        DriverWaybillFragment::class.java,
        DriverCommoditySupplyFragment::class.java,
        EmptyFragment::class.java,
        EmptyFragment::class.java,
        VisitorCenterFragment::class.java
    )
}
