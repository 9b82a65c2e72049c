/*
 * Specializes WaybillFragment with FleetWaybillViewModel, returning the empty_fleet_waybill layout
 * from emptyId and false from enable. Unlike the commodity-supply fragments, it adds no reload on
 * resume.
 */
package com.zenvetra.driver.module.home.fragment.fleet;

import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.fragment.WaybillFragment;
import com.zenvetra.driver.module.home.viewmodel.fleet.FleetWaybillViewModel;

public final  class FleetWaybillFragment extends WaybillFragment<FleetWaybillViewModel> {
    @Override
    public int emptyId() {
        return R.layout.empty_fleet_waybill;
    }

    @Override
    public boolean enable() {
        return false;
    }
}
