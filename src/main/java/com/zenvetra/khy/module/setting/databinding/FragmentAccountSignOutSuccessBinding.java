/*
 * Declares the binding for the sign-out success layout, which a concrete subclass implements. That
 * subclass passes the inflated exit button and the included title binding to the constructor and
 * implements setViewModel, while getViewModel returns the @Bindable field. Each inflate or bind
 * overload without a component parameter fills in DataBindingUtil's default component. It then
 * forwards to a deprecated overload, which hands the layout id to ViewDataBinding.inflateInternal
 * or bind.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.setting.viewmodel.AccountSignOutSuccessViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;

/**
 * Base binding for fragment_account_sign_out_success. It exposes the exit button, the included
 * title binding and the bound AccountSignOutSuccessViewModel.
 */
public abstract class FragmentAccountSignOutSuccessBinding extends ViewDataBinding {
  @NonNull
  public final Button exitButton;

  @NonNull
  public final LayoutTitleBinding layoutTitle;

  @Bindable
  protected AccountSignOutSuccessViewModel viewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable slots the
   * subclass tracks.
   */
  protected FragmentAccountSignOutSuccessBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button exitButton, LayoutTitleBinding layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exitButton = exitButton;
    this.layoutTitle = layoutTitle;
  }

  public abstract void setViewModel(@Nullable AccountSignOutSuccessViewModel viewModel);

  @Nullable
  public AccountSignOutSuccessViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentAccountSignOutSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // The call reaches the two-argument component overload, which inflates with root null and
    // attachToRoot false, so the returned root view has no parent yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountSignOutSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root only supplies layout parameters and
    // the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSignOutSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Resolves the implementation class for fragment_account_sign_out_success through the
    // component and inflates the layout.
    return ViewDataBinding.<FragmentAccountSignOutSuccessBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_account_sign_out_success, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSignOutSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root the top-level view's XML layout attributes are not applied, because there
    // is no parent to build layout parameters from.
    return ViewDataBinding.<FragmentAccountSignOutSuccessBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_account_sign_out_success, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_account_sign_out_success, because the lookup
   * is done by that layout id.
   */
  public static FragmentAccountSignOutSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountSignOutSuccessBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view of fragment_account_sign_out_success instead of inflating a
    // new one.
    return (FragmentAccountSignOutSuccessBinding)bind(component, view, com.zenvetra.khy.module.setting.R.layout.fragment_account_sign_out_success);
  }
}
