/*
 * Resolves a layout resource id or a root tag string to the scan binding, and names the module's
 * BR ids. getDataBinder turns the resource id into a local id through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag and only then builds ActivityScanBindingImpl. getLayoutId goes the
 * other way, from tag to resource id, through InnerLayoutIdLookup. Both tables hold the same
 * single layout, so they must be changed together.
 */
package com.zenvetra.driver.module.scan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.scan.databinding.ActivityScanBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the scan module's one binding layout, activity_scan, to its binding class. Other layouts are
 * left to the mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must stay above 0, because getDataBinder treats a looked-up 0 as a layout this module does not
   * know.
   */
  private static final int LAYOUT_ACTIVITYSCAN = 1;

  // layout resource id -> local id; local ids start at 1 because a missing key reads as 0
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.scan.R.layout.activity_scan, LAYOUT_ACTIVITYSCAN);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below, and the list keeps the order they are
    // added in.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.common.DataBinderMapperImpl());
    result.add(new com.zenvetra.khy.module.resource.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_scan gives 1 and reaches the tag check, while any other id
    // gives 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Without a tag there is nothing to compare against the expected root tag, so a known layout
      // fails here instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_ACTIVITYSCAN) {
        // The tag must equal the root tag string exactly, so any other string, even a near match,
        // throws below.
        if ("layout/activity_scan_0".equals(tag)) {
          return new ActivityScanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_scan is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No merge-rooted layouts here: only an untagged first root of a known layout is rejected.
    if (views == null || views.length == 0) {
      return null;
    }
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag missing from InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives "_all" for id 0 and null for every other id, since SparseArray.get returns null for a
    // missing key.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_scan_0", com.zenvetra.driver.module.scan.R.layout.activity_scan);
    }
  }
}
