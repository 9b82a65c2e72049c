package com.zenvetra.driver.module.home.viewmodel.fleet

import com.zenvetra.driver.module.home.viewmodel.WaybillViewModel

/**
 * Waybill page of the fleet captain. The list tabs are disabled for this role
 * (FleetWaybillFragment.enable() is false), so it only needs what WaybillViewModel provides.
 */
class FleetWaybillViewModel : WaybillViewModel()
