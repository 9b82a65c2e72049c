/*
 * Specializes CommoditySupplyFragment with FleetCommoditySupplyViewModel. It returns
 * empty_fleet_commodity_supply from emptyId, answers false from enable and reloads on resume.
 */
package com.zenvetra.driver.module.home.fragment.fleet;

import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.fragment.CommoditySupplyFragment;
import com.zenvetra.driver.module.home.viewmodel.fleet.FleetCommoditySupplyViewModel;

public final  class FleetCommoditySupplyFragment extends CommoditySupplyFragment<FleetCommoditySupplyViewModel> {
    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while hidden or not attached, so a hidden instance skips
        // updateData(null).
        if(isVisible()){
            updateData(null);
        }
    }

    @Override
    public int emptyId() {
        return R.layout.empty_fleet_commodity_supply;
    }

    @Override
    public boolean enable() {
        return false;
    }
}
