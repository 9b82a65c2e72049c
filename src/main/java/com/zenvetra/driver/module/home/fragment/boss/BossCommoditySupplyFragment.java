/*
 * Specializes CommoditySupplyFragment with CommoditySupplyViewModel. It returns
 * empty_boss_commodity_supply from emptyId, answers false from enable and reloads on resume.
 */
package com.zenvetra.driver.module.home.fragment.boss;

import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.fragment.CommoditySupplyFragment;
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyViewModel;

public final class BossCommoditySupplyFragment extends CommoditySupplyFragment<CommoditySupplyViewModel> {

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while hidden or not attached, so only a shown instance calls
        // updateData(null).
        if(isVisible()){
            updateData(null);
        }
    }

    @Override
    public int emptyId() {
        return R.layout.empty_boss_commodity_supply;
    }

    @Override
    public boolean enable() {
        return false;
    }
}
