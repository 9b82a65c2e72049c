package com.zenvetra.driver.module.home.viewmodel

import com.zenvetra.driver.common.base.BaseViewModel

/**
 * Base view model of the commodity supply page (CommoditySupplyFragment), the variable of
 * fragment_commodity_supply. The page itself loads nothing: the driver variant
 * (DriverCommoditySupplyViewModel) adds the region list and the order checks on MainRepository,
 * while the boss and fleet pages only show the platform name and their empty views.
 */
open class CommoditySupplyViewModel : BaseViewModel()
