package com.zenvetra.driver.module.home.viewmodel

import com.zenvetra.driver.common.base.BaseViewModel

/**
 * Base view model of the "platform" tab, the variable of fragment_commodity_supply_platform. The
 * paged list is loaded by the driver variant (DriverCommoditySupplyPlatformTabViewModel); the tab
 * of the other roles is disabled and keeps its empty view.
 */
open class CommoditySupplyPlatformTabViewModel : BaseViewModel()
