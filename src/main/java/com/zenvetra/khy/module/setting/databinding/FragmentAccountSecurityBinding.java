/*
 * Declares the views and the nullable AccountSecurityViewModel variable of the account-security
 * fragment layout, plus static factories that inflate or attach that layout. Each factory without
 * a component argument passes DataBindingUtil's default component to its overload. Those overloads
 * call inflateInternal or bind with the fragment_account_security layout id. The concrete subclass
 * supplies setViewModel and all binding logic.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allen.library.SuperTextView;
import com.zenvetra.driver.module.setting.viewmodel.AccountSecurityViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;

public abstract class FragmentAccountSecurityBinding extends ViewDataBinding {
  @NonNull
  public final LayoutTitleBinding layoutTitle;

  @NonNull
  public final SuperTextView settingItem;

  @Bindable
  protected AccountSecurityViewModel viewModel;

  /**
   * The subclass passes in views it has already located and cast. This constructor only stores
   * them and passes the local field count up.
   */
  protected FragmentAccountSecurityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutTitleBinding layoutTitle, SuperTextView settingItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutTitle = layoutTitle;
    this.settingItem = settingItem;
  }

  public abstract void setViewModel(@Nullable AccountSecurityViewModel viewModel);

  @Nullable
  public AccountSecurityViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root, which may be null.
    return ViewDataBinding.<FragmentAccountSecurityBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_account_security, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach.
    return ViewDataBinding.<FragmentAccountSecurityBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_account_security, null, false, component);
  }

  public static FragmentAccountSecurityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountSecurityBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating a new one.
    return (FragmentAccountSecurityBinding)bind(component, view, com.zenvetra.khy.module.setting.R.layout.fragment_account_security);
  }
}
