/*
 * Declares the account sign-out fragment layout's views — a confirm button, an agreement check
 * box, the included title binding and ten text views — along with its nullable
 * AccountSignOutViewModel variable. Static factories inflate or attach the layout. Factories
 * without a component argument forward to overloads with DataBindingUtil's default component,
 * which call inflateInternal or bind with the fragment_account_sign_out layout id. setViewModel is
 * left abstract for the concrete subclass.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.setting.viewmodel.AccountSignOutViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;

public abstract class FragmentAccountSignOutBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final LayoutTitleBinding layoutTitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView labelText;

  /**
   * Protected so the subclass's setViewModel can store into it. getViewModel returns it as is,
   * possibly null.
   */
  @Bindable
  protected AccountSignOutViewModel viewModel;

  /**
   * Receives views the subclass has already located and cast. The argument order must match the
   * subclass's call: most parameters are TextViews, so a swap would still compile.
   */
  protected FragmentAccountSignOutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button confirmButton, CheckBox agreeCheckBox,
      LayoutTitleBinding layoutTitle, TextView titleText, TextView subtitleText, TextView tipText,
      TextView warningText, TextView noticeText, TextView detailText, TextView linkText,
      TextView footerText, TextView hintText, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.agreeCheckBox = agreeCheckBox;
    this.layoutTitle = layoutTitle;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.tipText = tipText;
    this.warningText = warningText;
    this.noticeText = noticeText;
    this.detailText = detailText;
    this.linkText = linkText;
    this.footerText = footerText;
    this.hintText = hintText;
    this.labelText = labelText;
  }

  public abstract void setViewModel(@Nullable AccountSignOutViewModel viewModel);

  @Nullable
  public AccountSignOutViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentAccountSignOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountSignOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSignOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root, which may be null.
    return ViewDataBinding.<FragmentAccountSignOutBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_account_sign_out, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSignOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach.
    return ViewDataBinding.<FragmentAccountSignOutBinding>inflateInternal(inflater, com.zenvetra.khy.module.setting.R.layout.fragment_account_sign_out, null, false, component);
  }

  public static FragmentAccountSignOutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountSignOutBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating a new one.
    return (FragmentAccountSignOutBinding)bind(component, view, com.zenvetra.khy.module.setting.R.layout.fragment_account_sign_out);
  }
}
