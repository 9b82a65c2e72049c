/*
 * Gives typed access to the views of the fragment_commodity_supply layout, plus one bindable
 * view-model slot. The static inflate and bind overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_commodity_supply. The library
 * then builds the concrete subclass, which fills the final view fields through the protected
 * constructor. setViewModel is abstract, so the subclass decides what storing a view model
 * triggers, while getViewModel only reads the protected field.
 */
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
import androidx.viewpager2.widget.ViewPager2;

import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyViewModel;
import com.zenvetra.driver.module.home.widget.CustomTabView;

public abstract class FragmentCommoditySupplyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAddressArrow;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llPlatformName;

  /**
   * Filled from the view whose id is myTabView, not tab_view, as the subclass's id table shows, so
   * look for that id in the layout when changing this view.
   */
  @NonNull
  public final CustomTabView tabView;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvPlatformName;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final View viewStatus;

  /**
   * Only the subclass's setViewModel writes this field, so it stays null until that is called, and
   * getViewModel returns null before then.
   */
  @Bindable
  protected CommoditySupplyViewModel viewModel;

  /**
   * _localFieldCount tells the base class how many observable fields to track; the subclass passes
   * 0, so there are no listeners to register.
   */
  protected FragmentCommoditySupplyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAddressArrow, ImageView ivArrow, ImageView ivSearch, LinearLayout llPlatformName,
      CustomTabView tabView, RelativeLayout rlTitle, TextView tvEnd, TextView tvPlatformName,
      TextView tvStart, ViewPager2 viewPager, View viewStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAddressArrow = ivAddressArrow;
    this.ivArrow = ivArrow;
    this.ivSearch = ivSearch;
    this.llPlatformName = llPlatformName;
    this.tabView = tabView;
    this.rlTitle = rlTitle;
    this.tvEnd = tvEnd;
    this.tvPlatformName = tvPlatformName;
    this.tvStart = tvStart;
    this.viewPager = viewPager;
    this.viewStatus = viewStatus;
  }

  public abstract void setViewModel(@Nullable CommoditySupplyViewModel viewModel);

  @Nullable
  public CommoditySupplyViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with attachToRoot false returns a detached root view, and no layout
    // params from a parent are applied to it.
    return ViewDataBinding.<FragmentCommoditySupplyBinding>inflateInternal(inflater, R.layout.fragment_commodity_supply, null, false, component);
  }

  @NonNull
  public static FragmentCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated tree is added to root; the
    // returned binding still points at the layout's own root view.
    return ViewDataBinding.<FragmentCommoditySupplyBinding>inflateInternal(inflater, R.layout.fragment_commodity_supply, root, attachToRoot, component);
  }

  public static FragmentCommoditySupplyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommoditySupplyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up or creates the binding for a view already inflated from this layout id; the cast
    // narrows the library's generic ViewDataBinding result.
    return (FragmentCommoditySupplyBinding)bind(component, view, R.layout.fragment_commodity_supply);
  }
}
