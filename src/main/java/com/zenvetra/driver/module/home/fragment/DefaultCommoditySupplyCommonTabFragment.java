/*
 * Final concrete CommoditySupplyCommonTabFragment fixed to CommoditySupplyCommonTabViewModel,
 * adding no behavior of its own.
 */
package com.zenvetra.driver.module.home.fragment;

import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyCommonTabViewModel;

public final class DefaultCommoditySupplyCommonTabFragment extends CommoditySupplyCommonTabFragment<CommoditySupplyCommonTabViewModel> {
}
