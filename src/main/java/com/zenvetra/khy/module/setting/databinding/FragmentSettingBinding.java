/*
 * Abstract base for the fragment_setting binding. It holds the layout's views and the included
 * title binding as final public fields, plus the SettingViewModel that subclasses store through
 * setViewModel. The static inflate and bind factories either use DataBindingUtil's default
 * component or take one given by the caller. They hand the layout id to ViewDataBinding, which
 * resolves the concrete binding for it.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allen.library.SuperTextView;
import com.zenvetra.driver.module.setting.viewmodel.SettingViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;

/**
 * Base binding for fragment_setting. It exposes the included title binding, the version row, the
 * seven clickable entries and the bound SettingViewModel.
 */
public abstract class FragmentSettingBinding extends ViewDataBinding {
  @NonNull
  public final LayoutTitleBinding titleLayout;

  @NonNull
  public final SuperTextView superAppVersion;

  /** txt_account_security, shown only while logged in. */
  @NonNull
  public final SuperTextView textFour;

  /** txt_app_update, visibility from viewModel.updateShow. */
  @NonNull
  public final TextView textOne;

  /** txt_app_version, text from viewModel.appVersion. */
  @NonNull
  public final TextView textTwo;

  /** txt_clean_cache. */
  @NonNull
  public final SuperTextView textSix;

  /** txt_login_exit, shown only while logged in. */
  @NonNull
  public final TextView textThree;

  /** txt_privacy_policy. */
  @NonNull
  public final SuperTextView textFive;

  /** txt_user_protocol. */
  @NonNull
  public final SuperTextView textSeven;

  @Bindable
  protected SettingViewModel mViewModel;

  /**
   * _localFieldCount is how many observed fields the implementation tracks. The view arguments
   * come from the mapped layout and are stored without checks.
   */
  protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutTitleBinding titleLayout, SuperTextView superAppVersion, SuperTextView textFour,
      TextView textOne, TextView textTwo, SuperTextView textSix, TextView textThree,
      SuperTextView textFive, SuperTextView textSeven) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleLayout = titleLayout;
    this.superAppVersion = superAppVersion;
    this.textFour = textFour;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textSix = textSix;
    this.textThree = textThree;
    this.textFive = textFive;
    this.textSeven = textSeven;
  }

  /**
   * For getViewModel to return the model, implementations must assign it to mViewModel.
   */
  public abstract void setViewModel(@Nullable SettingViewModel viewModel);

  @Nullable
  public SettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The default-component overload with no parent: the inflated root is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Resolves the implementation class for fragment_setting through the component and inflates
    // the layout.
    return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_setting, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means no parent layout parameters are applied to the
    // inflated root.
    return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_setting, null, false, component);
  }

  public static FragmentSettingBinding bind(@NonNull View view) {
    // The view must already be the root of an inflated fragment_setting layout. Binding it
    // attaches a binding to existing views instead of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of fragment_setting instead of inflating a new one.
    return (FragmentSettingBinding)bind(component, view, com.zenvetra.khy.module.setting.R.layout.fragment_setting);
  }
}
