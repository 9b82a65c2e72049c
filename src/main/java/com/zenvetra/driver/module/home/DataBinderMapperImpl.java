/*
 * Resolves this module's twelve layouts to their binding classes for Android data binding. A
 * layout resource id is looked up in LAYOUT_KEYS to get a local id from 1 to 12. The switch in
 * getDataBinder then checks the root view's tag against the expected "layout/<name>_0" string and
 * builds the matching binding. getLayoutId goes the other way, from a tag string to a layout id
 * through InnerLayoutIdLookup, and convertBrIdToString turns numeric variable ids into names.
 * LAYOUT_KEYS, the switch cases and InnerLayoutIdLookup must be changed together whenever a layout
 * is added or removed.
 */
package com.zenvetra.driver.module.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.databinding.ActivityMainBindingImpl;
import com.zenvetra.driver.module.home.databinding.ActivitySelectPlatformBindingImpl;
import com.zenvetra.driver.module.home.databinding.FragmentCommoditySupplyBindingImpl;
import com.zenvetra.driver.module.home.databinding.FragmentCommoditySupplyCommonBindingImpl;
import com.zenvetra.driver.module.home.databinding.FragmentCommoditySupplyPlatformBindingImpl;
import com.zenvetra.driver.module.home.databinding.FragmentFleetMyCenterBindingImpl;
import com.zenvetra.driver.module.home.databinding.FragmentHomeBindingImpl;
import com.zenvetra.driver.module.home.databinding.FragmentMyCenterBindingImpl;
import com.zenvetra.driver.module.home.databinding.FragmentWaybillBindingImpl;
import com.zenvetra.driver.module.home.databinding.ItemMineAssistantBindingImpl;
import com.zenvetra.driver.module.home.databinding.ItemMineBaseInfoBindingImpl;
import com.zenvetra.driver.module.home.databinding.WayBillListDataBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * treats 0 as "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITY_MAIN = 1;

  private static final int LAYOUT_ACTIVITYSELECTPLATFORM = 2;

  private static final int LAYOUT_FRAGMENTCOMMODITYSUPPLY = 3;

  private static final int LAYOUT_FRAGMENTCOMMODITYSUPPLYCOMMON = 4;

  private static final int LAYOUT_FRAGMENTCOMMODITYSUPPLYPLATFORM = 5;

  private static final int LAYOUT_FRAGMENTFLEETMYCENTER = 6;

  private static final int LAYOUT_FRAGMENTHOME = 7;

  private static final int LAYOUT_FRAGMENTMYCENTER = 8;

  private static final int LAYOUT_FRAGMENTWAYBILL = 9;

  private static final int LAYOUT_FRAGMENTWAYBILLLIST = 10;

  private static final int LAYOUT_ITEMMINEASSISTANT = 11;

  private static final int LAYOUT_ITEMMINEBASEINFO = 12;

  /**
   * The capacity of 12 matches the twelve put calls below; a new layout needs its own entry here,
   * a case in getDataBinder and a tag in InnerLayoutIdLookup.
   */
  private static final SparseIntArray LAYOUT_KEYS = new SparseIntArray(12);

  static {
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.activity_main, LAYOUT_ACTIVITY_MAIN);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.activity_select_platform, LAYOUT_ACTIVITYSELECTPLATFORM);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_commodity_supply, LAYOUT_FRAGMENTCOMMODITYSUPPLY);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_commodity_supply_common, LAYOUT_FRAGMENTCOMMODITYSUPPLYCOMMON);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_commodity_supply_platform, LAYOUT_FRAGMENTCOMMODITYSUPPLYPLATFORM);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_fleet_my_center, LAYOUT_FRAGMENTFLEETMYCENTER);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_my_center, LAYOUT_FRAGMENTMYCENTER);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_waybill, LAYOUT_FRAGMENTWAYBILL);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.fragment_waybill_list, LAYOUT_FRAGMENTWAYBILLLIST);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.item_mine_assistant, LAYOUT_ITEMMINEASSISTANT);
    LAYOUT_KEYS.put(com.zenvetra.driver.module.home.R.layout.item_mine_base_info, LAYOUT_ITEMMINEBASEINFO);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 10 matches the ten mappers added below: the base adapters library first, then the
    // other app modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.common.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module.adapter.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module.im.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module.im.core.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module.map.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module_location_sdk.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.provider.DataBinderMapperImpl());
    result.add(new com.zenvetra.khy.module.camera.DataBinderMapperImpl());
    result.add(new com.zenvetra.khy.module.resource.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 7, so unknown ids yield null rather than
    // an exception.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id not in LAYOUT_KEYS yields 0, which skips the whole block and ends in the null
    // return at the bottom.
    int localizedLayoutId = LAYOUT_KEYS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag fails fast here, before any binding class is
      // constructed.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout and throws
      // IllegalArgumentException otherwise. For example, fragment_waybill_list maps to local id
      // 10, needs the tag "layout/fragment_waybill_list_0", and builds WayBillListDataBindingImpl,
      // whose class name does not follow the layout name.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITY_MAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTPLATFORM: {
          if ("layout/activity_select_platform_0".equals(tag)) {
            return new ActivitySelectPlatformBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_platform is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMODITYSUPPLY: {
          if ("layout/fragment_commodity_supply_0".equals(tag)) {
            return new FragmentCommoditySupplyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_commodity_supply is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMODITYSUPPLYCOMMON: {
          if ("layout/fragment_commodity_supply_common_0".equals(tag)) {
            return new FragmentCommoditySupplyCommonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_commodity_supply_common is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMODITYSUPPLYPLATFORM: {
          if ("layout/fragment_commodity_supply_platform_0".equals(tag)) {
            return new FragmentCommoditySupplyPlatformBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_commodity_supply_platform is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLEETMYCENTER: {
          if ("layout/fragment_fleet_my_center_0".equals(tag)) {
            return new FragmentFleetMyCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fleet_my_center is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCENTER: {
          if ("layout/fragment_my_center_0".equals(tag)) {
            return new FragmentMyCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_center is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAYBILL: {
          if ("layout/fragment_waybill_0".equals(tag)) {
            return new FragmentWaybillBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_waybill is invalid. Received: " + tag);
        }
        // The binding class here is WayBillListDataBindingImpl, not a name derived from
        // fragment_waybill_list, so search by layout name will not find it.
        case  LAYOUT_FRAGMENTWAYBILLLIST: {
          if ("layout/fragment_waybill_list_0".equals(tag)) {
            return new WayBillListDataBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_waybill_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMINEASSISTANT: {
          if ("layout/item_mine_assistant_0".equals(tag)) {
            return new ItemMineAssistantBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_mine_assistant is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMINEBASEINFO: {
          if ("layout/item_mine_base_info_0".equals(tag)) {
            return new ItemMineBaseInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_mine_base_info is invalid. Received: " + tag);
        }
      }
    }
    // Null is returned only for layout ids this mapper does not know; every known id either
    // returns a binding or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or a tag missing from the map, gives 0, the same "unknown" value that
    // LAYOUT_KEYS uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_KEYS.get(layoutId);
    // For a known layout, only the first view's tag is checked. No case builds a binding from
    // several views, so this overload returns null unless that check throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Nested holder class: its table is filled only when convertBrIdToString first touches sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 is "_all"; ids 1 to 7 are the variable names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "priceAndUnit");
      sKeys.put(3, "receiveName");
      sKeys.put(4, "sendName");
      sKeys.put(5, "vehicleLengthStr");
      sKeys.put(6, "vehicleTypeStr");
      sKeys.put(7, "vm");
    }
  }

  /**
   * The reverse of the getDataBinder cases: each tag string here must match the string a case
   * compares against, or getLayoutId and getDataBinder disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/activity_main_0", com.zenvetra.driver.module.home.R.layout.activity_main);
      sKeys.put("layout/activity_select_platform_0", com.zenvetra.driver.module.home.R.layout.activity_select_platform);
      sKeys.put("layout/fragment_commodity_supply_0", com.zenvetra.driver.module.home.R.layout.fragment_commodity_supply);
      sKeys.put("layout/fragment_commodity_supply_common_0", com.zenvetra.driver.module.home.R.layout.fragment_commodity_supply_common);
      sKeys.put("layout/fragment_commodity_supply_platform_0", com.zenvetra.driver.module.home.R.layout.fragment_commodity_supply_platform);
      sKeys.put("layout/fragment_fleet_my_center_0", com.zenvetra.driver.module.home.R.layout.fragment_fleet_my_center);
      sKeys.put("layout/fragment_home_0", com.zenvetra.driver.module.home.R.layout.fragment_home);
      sKeys.put("layout/fragment_my_center_0", com.zenvetra.driver.module.home.R.layout.fragment_my_center);
      sKeys.put("layout/fragment_waybill_0", com.zenvetra.driver.module.home.R.layout.fragment_waybill);
      sKeys.put("layout/fragment_waybill_list_0", com.zenvetra.driver.module.home.R.layout.fragment_waybill_list);
      sKeys.put("layout/item_mine_assistant_0", com.zenvetra.driver.module.home.R.layout.item_mine_assistant);
      sKeys.put("layout/item_mine_base_info_0", com.zenvetra.driver.module.home.R.layout.item_mine_base_info);
    }
  }
}
