/*
 * Builds the data-binding objects for the login module's ten layouts. getDataBinder maps a layout
 * resource id to a local id through INTERNAL_LAYOUT_ID_LOOKUP and checks that the root view's tag
 * equals that layout's tag string. It then constructs the matching binding class. getLayoutId goes
 * the other way, from tag string to resource id, and convertBrIdToString turns variable ids into
 * names through lazily built holder classes. Anything not found here returns null or 0.
 */
package com.zenvetra.driver.module.login;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.login.databinding.ActivityLoginBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentLiveDetectBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentLoginBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentLoginForgetNewPwdBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentLoginForgetPhoneBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentLoginForgetVerCodeBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentLoginPhoneBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentLoginPwdBindingImpl;
import com.zenvetra.driver.module.login.databinding.FragmentVerCodeChuckBindingImpl;
import com.zenvetra.driver.module.login.databinding.LayoutLoginContentFooterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resource ids to their binding classes. Layouts from other modules are
 * resolved through the mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 10 without gaps. Each must be unique and above 0, because the lookup
   * returns 0 for a layout it does not hold.
   */
  private static final int LAYOUT_ACTIVITY_LOGIN = 1;

  private static final int LAYOUT_FRAGMENT_LIVE_DETECT = 2;

  private static final int LAYOUT_FRAGMENT_LOGIN = 3;

  private static final int LAYOUT_FRAGMENT_LOGIN_FORGET_NEW_PWD = 4;

  private static final int LAYOUT_FRAGMENT_LOGIN_FORGET_PHONE = 5;

  private static final int LAYOUT_FRAGMENT_LOGIN_FORGET_VER_CODE = 6;

  private static final int LAYOUT_FRAGMENT_LOGIN_PHONE = 7;

  private static final int LAYOUT_FRAGMENT_LOGIN_PWD = 8;

  private static final int LAYOUT_FRAGMENT_VER_CODE_CHUCK = 9;

  private static final int LAYOUT_LAYOUT_LOGIN_CONTENT_FOOTER = 10;

  /**
   * Capacity 10 matches the number of layouts put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // The table is filled once when the class loads, before any lookup can run.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.activity_login, LAYOUT_ACTIVITY_LOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_live_detect, LAYOUT_FRAGMENT_LIVE_DETECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_login, LAYOUT_FRAGMENT_LOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_login_forget_new_pwd, LAYOUT_FRAGMENT_LOGIN_FORGET_NEW_PWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_login_forget_phone, LAYOUT_FRAGMENT_LOGIN_FORGET_PHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_login_forget_ver_code, LAYOUT_FRAGMENT_LOGIN_FORGET_VER_CODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_login_phone, LAYOUT_FRAGMENT_LOGIN_PHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_login_pwd, LAYOUT_FRAGMENT_LOGIN_PWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.fragment_ver_code_chuck, LAYOUT_FRAGMENT_VER_CODE_CHUCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenvetra.driver.module.login.R.layout.layout_login_content_footer, LAYOUT_LAYOUT_LOGIN_CONTENT_FOOTER);
  }

  /**
   * Example: a root inflated from fragment_login_pwd gives local id 8. It must carry the tag
   * "layout/fragment_login_pwd_0" to yield FragmentLoginPwdBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout not held here gives 0 and ends in null, without the view's tag being read.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag is rejected outright instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so a known layout never reaches the final
      // return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITY_LOGIN: {
          // equals is called on the literal, so it compares the tag's string value and is false
          // for any tag that is not a String.
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          // The exception names the layout and echoes the tag it received, such as the tag of
          // another layout's root.
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_LIVE_DETECT: {
          if ("layout/fragment_live_detect_0".equals(tag)) {
            return new FragmentLiveDetectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_detect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_LOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_LOGIN_FORGET_NEW_PWD: {
          if ("layout/fragment_login_forget_new_pwd_0".equals(tag)) {
            return new FragmentLoginForgetNewPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_forget_new_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_LOGIN_FORGET_PHONE: {
          if ("layout/fragment_login_forget_phone_0".equals(tag)) {
            return new FragmentLoginForgetPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_forget_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_LOGIN_FORGET_VER_CODE: {
          if ("layout/fragment_login_forget_ver_code_0".equals(tag)) {
            return new FragmentLoginForgetVerCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_forget_ver_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_LOGIN_PHONE: {
          if ("layout/fragment_login_phone_0".equals(tag)) {
            return new FragmentLoginPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_LOGIN_PWD: {
          if ("layout/fragment_login_pwd_0".equals(tag)) {
            return new FragmentLoginPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_VER_CODE_CHUCK: {
          if ("layout/fragment_ver_code_chuck_0".equals(tag)) {
            return new FragmentVerCodeChuckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ver_code_chuck is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUT_LOGIN_CONTENT_FOOTER: {
          if ("layout/layout_login_content_footer_0".equals(tag)) {
            return new LayoutLoginContentFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_login_content_footer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Takes several root views, but only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // None of these layouts has a case in the switch below, so a known layout with a tagged first
    // root still returns null.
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

  /**
   * This is the reverse of the tag check in getDataBinder: the tag string is looked up in
   * InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_login_0" yields R.layout.fragment_login. An unknown tag misses the
    // map and becomes 0, the same value a null tag gets.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for a missing key, so only 0, 8 and 10 convert to names.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Six mappers, rebuilt as a new list on every call; the capacity matches that count.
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
   * Holder class: its table is built only when convertBrIdToString first touches it, not when the
   * outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys must equal the constants in BR. A constant added there without an entry here converts
      // to null.
      sKeys.put(0, "_all");
      sKeys.put(8, "safeListener");
      sKeys.put(10, "viewModel");
    }
  }

  /**
   * Also a lazily loaded holder, first touched by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      // Each key is the same string that getDataBinder compares against for that layout, so a tag
      // converted here passes the tag check there.
      sKeys.put("layout/activity_login_0", com.zenvetra.driver.module.login.R.layout.activity_login);
      sKeys.put("layout/fragment_live_detect_0", com.zenvetra.driver.module.login.R.layout.fragment_live_detect);
      sKeys.put("layout/fragment_login_0", com.zenvetra.driver.module.login.R.layout.fragment_login);
      sKeys.put("layout/fragment_login_forget_new_pwd_0", com.zenvetra.driver.module.login.R.layout.fragment_login_forget_new_pwd);
      sKeys.put("layout/fragment_login_forget_phone_0", com.zenvetra.driver.module.login.R.layout.fragment_login_forget_phone);
      sKeys.put("layout/fragment_login_forget_ver_code_0", com.zenvetra.driver.module.login.R.layout.fragment_login_forget_ver_code);
      sKeys.put("layout/fragment_login_phone_0", com.zenvetra.driver.module.login.R.layout.fragment_login_phone);
      sKeys.put("layout/fragment_login_pwd_0", com.zenvetra.driver.module.login.R.layout.fragment_login_pwd);
      sKeys.put("layout/fragment_ver_code_chuck_0", com.zenvetra.driver.module.login.R.layout.fragment_ver_code_chuck);
      sKeys.put("layout/layout_login_content_footer_0", com.zenvetra.driver.module.login.R.layout.layout_login_content_footer);
    }
  }
}
