package com.zenvetra.driver.module.home.viewmodel

import com.zenvetra.driver.common.base.BaseViewModel

/**
 * Base view model of the "common" (hall) tab, the variable of fragment_commodity_supply_common.
 * The list is loaded by the driver variant (DriverCommoditySupplyCommonTabViewModel); the tab of
 * the other roles is disabled and keeps its empty view.
 */
open class CommoditySupplyCommonTabViewModel : BaseViewModel()
