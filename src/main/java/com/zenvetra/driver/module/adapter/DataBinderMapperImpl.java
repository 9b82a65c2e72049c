/*
 * Resolves data-binding classes for two item layouts. A layout resource id is first mapped to a
 * local code through LAYOUT_ID_MAP. The root view's tag is then checked against the expected
 * "layout/..._0" string before the binding is built. getLayoutId maps the other way, from tag to
 * resource id, and convertBrIdToString names binding variable ids. collectDependencies lists the
 * mappers of other modules and of the base adapters library so their layouts can be resolved too.
 */
package com.zenvetra.driver.module.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.adapter.databinding.ItemCommoditySupplyHallBindingImpl;
import com.zenvetra.driver.module.adapter.databinding.ItemCommoditySupplyPlatformBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for an unmapped layout, and
     * getDataBinder treats 0 as unknown.
     */
    private static final int LAYOUT_ITEMCOMMODITYSUPPLYHALL = 1;

    private static final int LAYOUT_ITEMCOMMODITYSUPPLYPLATFORM = 2;

    private static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(2);

    static {
        LAYOUT_ID_MAP.put(R.layout.item_commodity_supply_hall, LAYOUT_ITEMCOMMODITYSUPPLYHALL);
        LAYOUT_ID_MAP.put(R.layout.item_commodity_supply_platform, LAYOUT_ITEMCOMMODITYSUPPLYPLATFORM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.zenvetra.driver.common.DataBinderMapperImpl());
        result.add(new com.zenvetra.driver.module.im.core.DataBinderMapperImpl());
        result.add(new com.zenvetra.driver.provider.DataBinderMapperImpl());
        result.add(new com.zenvetra.khy.module.camera.DataBinderMapperImpl());
        result.add(new com.zenvetra.khy.module.resource.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
                                         int layoutId) {
        int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
        // Layouts missing from the map yield null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root view has no tag is an error rather than being skipped.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ITEMCOMMODITYSUPPLYHALL: {
                    // The tag must match exactly; any other tag throws IllegalArgumentException.
                    if ("layout/item_commodity_supply_hall_0".equals(tag)) {
                        return new ItemCommoditySupplyHallBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_commodity_supply_hall is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMCOMMODITYSUPPLYPLATFORM: {
                    if ("layout/item_commodity_supply_platform_0".equals(tag)) {
                        return new ItemCommoditySupplyPlatformBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_commodity_supply_platform is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                                         int layoutId) {
        // Null or empty arrays give null. For these layouts the method never returns a binding and
        // throws only when the first view has no tag.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives 0, the same value as a null tag.
        Integer tmpVal = LayoutIdMap.LAYOUT_IDS.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids outside 0 to 6 give null, because SparseArray.get returns null for missing keys.
        String tmpVal = BrIdNames.BR_NAMES.get(localId);
        return tmpVal;
    }

    private static class BrIdNames {
        /**
         * Id 0 is "_all"; the remaining ids follow the variable names in alphabetical order.
         */
        static final SparseArray<String> BR_NAMES = new SparseArray<String>(7);

        static {
            BR_NAMES.put(0, "_all");
            BR_NAMES.put(1, "model");
            BR_NAMES.put(2, "priceAndUnit");
            BR_NAMES.put(3, "receiveName");
            BR_NAMES.put(4, "sendName");
            BR_NAMES.put(5, "vehicleLengthStr");
            BR_NAMES.put(6, "vehicleTypeStr");
        }
    }

    private static class LayoutIdMap {
        /**
         * The keys are the tags getDataBinder expects on the layouts' root views.
         */
        static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<String, Integer>(2);

        static {
            LAYOUT_IDS.put("layout/item_commodity_supply_hall_0", R.layout.item_commodity_supply_hall);
            LAYOUT_IDS.put("layout/item_commodity_supply_platform_0", R.layout.item_commodity_supply_platform);
        }
    }
}
