package com.zenvetra.driver.module.home.viewmodel.boss

import com.zenvetra.driver.module.home.viewmodel.WaybillViewModel

/**
 * Waybill page of the boss (vehicle owner). The list tabs are disabled for this role
 * (BossWaybillFragment.enable() is false), so it only needs what WaybillViewModel provides.
 */
class BossWaybillViewModel : WaybillViewModel()
