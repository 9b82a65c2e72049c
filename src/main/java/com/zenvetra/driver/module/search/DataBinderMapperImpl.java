/*
 * Turns layout resource ids and root tags into this module's four binding classes. getDataBinder
 * maps the resource id to a local id from 1 to 4 through INTERNAL_LAYOUT_ID_LOOKUP, requires the
 * root view to carry that layout's exact tag string, and builds the matching Impl. getLayoutId
 * does the reverse lookup, from tag to resource id, through InnerLayoutIdLookup.
 * convertBrIdToString names the ids in BR. The tag strings, both lookup tables and the switch
 * cases must be kept in step whenever a layout is added.
 */
package com.zenvetra.driver.module.search;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.search.databinding.ActivitySearchBindingImpl;
import com.zenvetra.driver.module.search.databinding.FragmentSearchCommoditySupplyBindingImpl;
import com.zenvetra.driver.module.search.databinding.FragmentSearchPlatformBindingImpl;
import com.zenvetra.driver.module.search.databinding.FragmentSearchWayBillBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resource ids to their binding classes. Layouts from other modules are
 * resolved through the mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get gives 0 for a missing key, which getDataBinder
   * reads as a layout that is not this module's.
   */
  private static final int LAYOUT_ACTIVITY_SEARCH = 1;

  private static final int LAYOUT_FRAGMENT_SEARCH_COMMODITY_SUPPLY = 2;

  private static final int LAYOUT_FRAGMENT_SEARCH_PLATFORM = 3;

  private static final int LAYOUT_FRAGMENT_SEARCH_WAY_BILL = 4;

  /**
   * Capacity 4, one entry for each layout put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.search.R.layout.activity_search, LAYOUT_ACTIVITY_SEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.search.R.layout.fragment_search_commodity_supply, LAYOUT_FRAGMENT_SEARCH_COMMODITY_SUPPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.search.R.layout.fragment_search_platform, LAYOUT_FRAGMENT_SEARCH_PLATFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.search.R.layout.fragment_search_way_bill, LAYOUT_FRAGMENT_SEARCH_WAY_BILL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_search_platform gives 3, so the root must carry
    // "layout/fragment_search_platform_0". A root tagged "layout/activity_search_0" instead throws
    // IllegalArgumentException in case 3.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag throws here rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITY_SEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_SEARCH_COMMODITY_SUPPLY: {
          if ("layout/fragment_search_commodity_supply_0".equals(tag)) {
            return new FragmentSearchCommoditySupplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_commodity_supply is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_SEARCH_PLATFORM: {
          if ("layout/fragment_search_platform_0".equals(tag)) {
            return new FragmentSearchPlatformBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_platform is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_SEARCH_WAY_BILL: {
          if ("layout/fragment_search_way_bill_0".equals(tag)) {
            return new FragmentSearchWayBillBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_way_bill is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids outside this module, which give 0 from the lookup; every known id
    // either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The tag check still runs for a known layout, but the switch has no cases, so a tagged first
    // view also ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives "_all" for 0, "viewModel" for 10 and null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six mappers added below, and the list returns them in this order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.common.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module.im.core.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.provider.DataBinderMapperImpl());
    result.add(new com.zenvetra.khy.module.camera.DataBinderMapperImpl());
    result.add(new com.zenvetra.khy.module.resource.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      // 10 must equal BR.viewModel so that the name and the id agree.
      sKeys.put(10, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_search_0", com.zenvetra.driver.module.search.R.layout.activity_search);
      sKeys.put("layout/fragment_search_commodity_supply_0", com.zenvetra.driver.module.search.R.layout.fragment_search_commodity_supply);
      sKeys.put("layout/fragment_search_platform_0", com.zenvetra.driver.module.search.R.layout.fragment_search_platform);
      sKeys.put("layout/fragment_search_way_bill_0", com.zenvetra.driver.module.search.R.layout.fragment_search_way_bill);
    }
  }
}
