/*
 * Maps the web module's layout resources to their binding classes for the data-binding runtime. A
 * layout id is turned into a small index through LAYOUT_INDEXES, the root view's tag is checked
 * against the expected tag string, and the matching BindingImpl is built. Unknown layouts return
 * null, so the runtime can fall back to the mappers listed in collectDependencies. LayoutIds and
 * BindingIdNames provide the reverse lookups, from tag to layout id and from variable id to name.
 */
package com.zenvetra.driver.module.web;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.web.databinding.FragmentCommonWebBindingImpl;
import com.zenvetra.driver.module.web.databinding.FragmentRevealPdfBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENT_COMMON_WEB = 1;

  private static final int LAYOUT_FRAGMENT_REVEAL_PDF = 2;

  // layout resource id -> internal layout index
  private static final SparseIntArray LAYOUT_INDEXES = new SparseIntArray(2);

  static {
    LAYOUT_INDEXES.put(R.layout.fragment_common_web, 1);
    LAYOUT_INDEXES.put(R.layout.fragment_reveal_pdf, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 8 matches the eight dependency mappers added below.
    ArrayList<DataBinderMapper> list = new ArrayList<>(8);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    list.add(new com.zenvetra.driver.common.DataBinderMapperImpl());
    list.add(new com.zenvetra.driver.module.im.core.DataBinderMapperImpl());
    list.add(new com.zenvetra.driver.module.map.DataBinderMapperImpl());
    list.add(new com.zenvetra.driver.module_location_sdk.DataBinderMapperImpl());
    list.add(new com.zenvetra.driver.provider.DataBinderMapperImpl());
    list.add(new com.zenvetra.khy.module.camera.DataBinderMapperImpl());
    list.add(new com.zenvetra.khy.module.resource.DataBinderMapperImpl());
    return list;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns null for an id missing from BindingIdNames, since SparseArray.get gives null for an
    // absent key.
    return BindingIdNames.BY_ID.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key and the indexes start at 1, so 0 means the
    // layout does not belong to this module.
    int index = LAYOUT_INDEXES.get(layoutId);
    if (index > 0) {
      Object tag = view.getTag();
      // Checked before the per-layout match, so an untagged root of either known layout fails the
      // same way.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (index == 1) {
        // Example: a root tagged "layout/fragment_reveal_pdf_0" passed with the common web layout
        // id fails here with IllegalArgumentException.
        if (!"layout/fragment_common_web_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_common_web is invalid. Received: " + tag);
        }
        return new FragmentCommonWebBindingImpl(component, view);
      }
      if (index == 2) {
        if (!"layout/fragment_reveal_pdf_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_reveal_pdf is invalid. Received: " + tag);
        }
        return new FragmentRevealPdfBindingImpl(component, view);
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, which is never a valid resource id.
    int fallback = 0;
    if (tag == null) {
      return 0;
    }
    Integer layoutId = LayoutIds.BY_TAG.get(tag);
    return layoutId != null ? layoutId.intValue() : fallback;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here is bound from multiple root views. Apart from null, the only outcome is the
    // missing-tag error for a known layout.
    if (views != null && views.length != 0 && LAYOUT_INDEXES.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  private static class LayoutIds {
    /**
     * Capacity 2 covers the two layouts. The keys are the same tag strings that getDataBinder
     * checks.
     */
    static final HashMap<String, Integer> BY_TAG = new HashMap<>(2);

    static {
      BY_TAG.put("layout/fragment_common_web_0", R.layout.fragment_common_web);
      BY_TAG.put("layout/fragment_reveal_pdf_0", R.layout.fragment_reveal_pdf);
    }
  }

  private static class BindingIdNames {
    /**
     * Four entries with ids 0 to 3; convertBrIdToString reads this table.
     */
    static final SparseArray<String> BY_ID = new SparseArray<>(4);

    static {
      BY_ID.put(0, "_all");
      BY_ID.put(1, "model");
      BY_ID.put(2, "showTitle");
      BY_ID.put(3, "vm");
    }
  }
}
