/*
 * Gives typed access to the views of the item_mine_base_info layout: seven final fields hold the
 * root ConstraintLayout, one ImageView and five TextViews, all set once by the protected
 * constructor. Each static inflate and bind factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id. When the caller passes no component, DataBindingUtil's
 * default component is filled in.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.R;

public abstract class ItemMineBaseInfoBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView errorLabelView;

  @NonNull
  public final TextView keyView;

  @NonNull
  public final TextView boldValueView;

  @NonNull
  public final TextView errorValueView;

  @NonNull
  public final TextView normalValueView;

  /**
   * Callers pass the views already looked up, and _localFieldCount goes to ViewDataBinding to size
   * its tracking of observed fields; the fields cannot be reassigned afterwards.
   */
  protected ItemMineBaseInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView iconView, TextView errorLabelView, TextView keyView,
      TextView boldValueView, TextView errorValueView, TextView normalValueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.iconView = iconView;
    this.errorLabelView = errorLabelView;
    this.keyView = keyView;
    this.boldValueView = boldValueView;
    this.errorValueView = errorValueView;
    this.normalValueView = normalValueView;
  }

  @NonNull
  public static ItemMineBaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload below, which inflates with no parent and does not
    // attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMineBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, a non-null root with attachToRoot false still gives the inflated
    // root the parent's layout params but leaves attaching to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMineBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMineBaseInfoBinding>inflateInternal(inflater, R.layout.item_mine_base_info, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemMineBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMineBaseInfoBinding>inflateInternal(inflater, R.layout.item_mine_base_info, null, false, component);
  }

  public static ItemMineBaseInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineBaseInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an item_mine_base_info layout for the library to map it to this
    // binding; the result is cast to this type.
    return (ItemMineBaseInfoBinding)ViewDataBinding.bind(component, view, R.layout.item_mine_base_info);
  }
}
