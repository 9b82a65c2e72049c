/*
 * Connects the layout_title layout of this module to its binding class for the data-binding
 * library, and lists the mappers of other modules to consult as well. getLayoutId turns a root
 * view tag into a layout resource id, getDataBinder turns that id plus the view into a
 * LayoutTitleBindingImpl after checking the tag, and convertBrIdToString gives names for bindable
 * ids. The static tables are filled once when the classes load and are only read afterwards.
 */
package com.zenvetra.khy.module.resource;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.khy.module.resource.databinding.LayoutTitleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_TITLE = 1;

  /**
   * Translates a layout resource id into a local constant; SparseIntArray.get yields 0 for an id
   * not in the table, which is why the callers test for a value above zero.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(com.zenvetra.khy.module.resource.R.layout.layout_title, LAYOUT_TITLE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Six mappers, matching the initial capacity: the library's base adapters and the mappers of
    // the other packages listed, so their layouts resolve as well.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.common.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module.im.core.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.module_location_sdk.DataBinderMapperImpl());
    result.add(new com.zenvetra.driver.provider.DataBinderMapperImpl());
    result.add(new com.zenvetra.khy.module.camera.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_TITLE: {
          // The root tag must equal the exact string stored in InnerLayoutIdLookup; any other tag
          // on this known layout is an error rather than a null result.
          if ("layout/layout_title_0".equals(tag)) {
            return new LayoutTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_title is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag yields 0, the same value as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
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

  /**
   * Bindable names for convertBrIdToString; an id missing here returns null.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/layout_title_0", com.zenvetra.khy.module.resource.R.layout.layout_title);
    }
  }
}
