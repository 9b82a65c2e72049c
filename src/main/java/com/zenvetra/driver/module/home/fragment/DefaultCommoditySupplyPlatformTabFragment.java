/*
 * Final concrete CommoditySupplyPlatformTabFragment fixed to CommoditySupplyPlatformTabViewModel,
 * adding no members or behavior of its own.
 */
package com.zenvetra.driver.module.home.fragment;

import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyPlatformTabViewModel;

public final  class DefaultCommoditySupplyPlatformTabFragment extends CommoditySupplyPlatformTabFragment<CommoditySupplyPlatformTabViewModel> {
}
