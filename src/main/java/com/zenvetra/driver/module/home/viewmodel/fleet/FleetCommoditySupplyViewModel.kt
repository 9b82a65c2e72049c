package com.zenvetra.driver.module.home.viewmodel.fleet

import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyViewModel

/**
 * Commodity supply page of the fleet captain. Its tabs are disabled
 * (FleetCommoditySupplyFragment.enable() is false), so nothing is loaded beyond the base page.
 */
class FleetCommoditySupplyViewModel : CommoditySupplyViewModel()
