/*
 * Resolves this module's layouts to their binding classes for Android data binding, and points the
 * framework at the mappers of the modules it depends on. A layout resource id is first narrowed to
 * a local code by layoutIdMap. The root view's tag is then matched against the expected string
 * before the matching binding class is built. Ids not known here give null, so lookups can fall
 * through to the dependency mappers. getLayoutId and convertBrIdToString answer the reverse
 * questions from two lazily loaded lookup tables.
 */
package com.zenvetra.khy.module.setting;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.khy.module.setting.databinding.ActivityReplacePhoneBindingImpl;
import com.zenvetra.khy.module.setting.databinding.ActivityRevisePasswordBindingImpl;
import com.zenvetra.khy.module.setting.databinding.FragmentAccountSecurityBindingImpl;
import com.zenvetra.khy.module.setting.databinding.FragmentAccountSignOutBindingImpl;
import com.zenvetra.khy.module.setting.databinding.FragmentAccountSignOutSuccessBindingImpl;
import com.zenvetra.khy.module.setting.databinding.FragmentSettingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local codes run from 1 to 6 and are all positive. SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder treats any value not above 0 as a layout from another module.
   */
  private static final int LAYOUT_REPLACE_PHONE = 1;

  private static final int LAYOUT_REVISE_PASSWORD = 2;

  private static final int LAYOUT_ACCOUNT_SECURITY = 3;

  private static final int LAYOUT_SIGN_OUT = 4;

  private static final int LAYOUT_SIGN_OUT_SUCCESS = 5;

  private static final int LAYOUT_SETTING = 6;

  /**
   * Maps each R.layout id of this module to one of the local codes above; it is filled once in the
   * static block below and only read afterwards.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(6);

  static {
    layoutIdMap.put(R.layout.activity_replace_phone, LAYOUT_REPLACE_PHONE);
    layoutIdMap.put(R.layout.activity_revise_password, LAYOUT_REVISE_PASSWORD);
    layoutIdMap.put(R.layout.fragment_account_security, LAYOUT_ACCOUNT_SECURITY);
    layoutIdMap.put(R.layout.fragment_account_sign_out, LAYOUT_SIGN_OUT);
    layoutIdMap.put(R.layout.fragment_account_sign_out_success, LAYOUT_SIGN_OUT_SUCCESS);
    layoutIdMap.put(R.layout.fragment_setting, LAYOUT_SETTING);
  }

  /**
   * Returns a fresh list of six mappers, one per dependency, including the base adapters mapper,
   * so layouts and BR ids this module does not own can be resolved there.
   */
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

  /**
   * Turns a BR id into its name through InnerBrLookup; ids 0, 1 and 2 have names, and any other id
   * gives null because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String localizedName = InnerBrLookup.sKeys.get(localId);
    return localizedName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout from another module reads back 0 here and skips straight to the null return.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every layout of this module is expected to carry a tag on its root view, so a missing tag
      // fails fast instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_REPLACE_PHONE: {
          // The tag must equal this exact string; a view inflated from some other layout reaches
          // the exception below, which reports the tag actually found.
          if("layout/activity_replace_phone_0".equals(tag)) {
            return new ActivityReplacePhoneBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_replace_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_REVISE_PASSWORD: {
          if("layout/activity_revise_password_0".equals(tag)) {
            return new ActivityRevisePasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_revise_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNT_SECURITY: {
          if("layout/fragment_account_security_0".equals(tag)) {
            return new FragmentAccountSecurityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_security is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGN_OUT: {
          if("layout/fragment_account_sign_out_0".equals(tag)) {
            return new FragmentAccountSignOutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_sign_out is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGN_OUT_SUCCESS: {
          if("layout/fragment_account_sign_out_success_0".equals(tag)) {
            return new FragmentAccountSignOutSuccessBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_sign_out_success is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTING: {
          if("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse of getDataBinder: for example "layout/fragment_setting_0" gives
   * R.layout.fragment_setting, while a null or unknown tag gives 0, the same no-match value
   * layoutIdMap uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout of this module is listed here, so after the tag check a known layout still ends
      // at the null return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Nested holder whose table is built only when convertBrIdToString first touches it, following
   * Java class initialisation rules.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "vm");
    }
  }

  /**
   * Keys are the root tags checked in getDataBinder, values the matching R.layout ids; like
   * InnerBrLookup, it is initialised on first use.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_replace_phone_0", R.layout.activity_replace_phone);
      sKeys.put("layout/activity_revise_password_0", R.layout.activity_revise_password);
      sKeys.put("layout/fragment_account_security_0", R.layout.fragment_account_security);
      sKeys.put("layout/fragment_account_sign_out_0", R.layout.fragment_account_sign_out);
      sKeys.put("layout/fragment_account_sign_out_success_0", R.layout.fragment_account_sign_out_success);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
    }
  }
}
