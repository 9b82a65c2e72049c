package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.viewmodel.SelectPlatformViewModel;

/**
 * Base binding for activity_select_platform. It holds nine views plus the viewModel variable.
 */
public abstract class ActivitySelectPlatformBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivScanQrcode;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout ryTitle;

  /**
   * refreshLayout receives the listener from viewModel when bindings execute.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView txtCenterTitle;

  @NonNull
  public final View viewStatus;

  /**
   * Written only through setViewModel. It stays null until that is called.
   */
  @Bindable
  protected SelectPlatformViewModel mViewModel;

  /**
   * Arguments arrive in this order, but the subclass picks each one by slot index. The casts there
   * must follow this parameter order.
   */
  protected ActivitySelectPlatformBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgBack, ImageView ivScanQrcode, LinearLayout llSearch,
      RecyclerView recyclerView, RelativeLayout ryTitle, SmartRefreshLayout refreshLayout,
      TextView tvSearch, TextView txtCenterTitle, View viewStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.ivScanQrcode = ivScanQrcode;
    this.llSearch = llSearch;
    this.recyclerView = recyclerView;
    this.ryTitle = ryTitle;
    this.refreshLayout = refreshLayout;
    this.tvSearch = tvSearch;
    this.txtCenterTitle = txtCenterTitle;
    this.viewStatus = viewStatus;
  }

  /**
   * The implementation stores the value, marks it dirty, notifies observers and schedules a
   * rebind.
   */
  public abstract void setViewModel(@Nullable SelectPlatformViewModel viewModel);

  @Nullable
  public SelectPlatformViewModel getViewModel() {
    // Returns the last value set, or null before any set.
    return mViewModel;
  }

  @NonNull
  public static ActivitySelectPlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method directly.
   *
   * @Deprecated {@link #inflate(LayoutInflater)} or
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)} should be used directly
   * with a non-null DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivitySelectPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the view.
    return ViewDataBinding.<ActivitySelectPlatformBinding>inflateInternal(inflater, R.layout.activity_select_platform, null, false, component);
  }

  @NonNull
  public static ActivitySelectPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method directly.
   *
   * @Deprecated {@link #inflate(LayoutInflater, ViewGroup, boolean)} should be used directly
   * with a non-null DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivitySelectPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectPlatformBinding>inflateInternal(inflater, R.layout.activity_select_platform, root, attachToRoot, component);
  }

  public static ActivitySelectPlatformBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method directly.
   *
   * @Deprecated {@link #bind(View)} should be used directly with a non-null
   * DataBindingComponent.
   */
  @Deprecated
  public static ActivitySelectPlatformBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must carry the "layout/activity_select_platform_0" tag. Otherwise the module mapper
    // throws IllegalArgumentException.
    return (ActivitySelectPlatformBinding)bind(component, view, R.layout.activity_select_platform);
  }
}
