/*
 * Specializes WaybillFragment with BossWaybillViewModel, returning the empty_boss_waybill layout
 * from emptyId and false from enable. Unlike the commodity-supply fragments, it adds no reload on
 * resume.
 */
package com.zenvetra.driver.module.home.fragment.boss;

import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.fragment.WaybillFragment;
import com.zenvetra.driver.module.home.viewmodel.boss.BossWaybillViewModel;

public final  class BossWaybillFragment extends WaybillFragment<BossWaybillViewModel> {
    @Override
    public int emptyId() {
        return R.layout.empty_boss_waybill;
    }

    @Override
    public boolean enable() {
        return false;
    }
}
