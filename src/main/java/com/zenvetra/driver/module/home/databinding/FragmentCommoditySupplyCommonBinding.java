/*
 * Gives typed access to the nine views of the fragment_commodity_supply_common layout, plus a
 * bindable CommoditySupplyCommonTabViewModel. Callers get an instance only through the static
 * factories. The factories without a component forward DataBindingUtil.getDefaultComponent() to
 * the component-taking overloads, which inflate or bind R.layout.fragment_commodity_supply_common.
 * The library creates the concrete subclass, whose constructor fills every final field. Storing
 * the view model is left to that subclass.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyCommonTabViewModel;
import com.zenvetra.driver.module.home.widget.MarqueeTextView;

public abstract class FragmentCommoditySupplyCommonBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flTips;

  @NonNull
  public final ImageView ivTipsClose;

  @NonNull
  public final LinearLayout llLimitTips;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final MarqueeTextView marqueeText;

  @NonNull
  public final MarqueeTextView marqueeTextLimit;

  /**
   * Filled from the view whose id is rc, so the field name and the layout id differ.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from slot 1, the first id in the subclass's table.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView tvViewMore;

  /**
   * Null until the subclass's setViewModel stores a value; getViewModel returns whatever was
   * stored last.
   */
  @Bindable
  protected CommoditySupplyCommonTabViewModel viewModel;

  /**
   * The subclass supplies each view already cast to the declared type, and passes 0 as the local
   * field count because nothing is observed.
   */
  protected FragmentCommoditySupplyCommonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flTips, ImageView ivTipsClose, LinearLayout llLimitTips,
      LinearLayout llTips, MarqueeTextView marqueeText, MarqueeTextView marqueeTextLimit,
      RecyclerView recyclerView, SmartRefreshLayout smartRefreshLayout, TextView tvViewMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flTips = flTips;
    this.ivTipsClose = ivTipsClose;
    this.llLimitTips = llLimitTips;
    this.llTips = llTips;
    this.marqueeText = marqueeText;
    this.marqueeTextLimit = marqueeTextLimit;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvViewMore = tvViewMore;
  }

  /**
   * The concrete binding decides whether storing a view model schedules a rebind; the one here
   * only assigns the field.
   */
  public abstract void setViewModel(@Nullable CommoditySupplyCommonTabViewModel viewModel);

  @Nullable
  public CommoditySupplyCommonTabViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentCommoditySupplyCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommoditySupplyCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view comes back detached and without parent-derived layout
    // params.
    return ViewDataBinding.<FragmentCommoditySupplyCommonBinding>inflateInternal(inflater, R.layout.fragment_commodity_supply_common, null, false, component);
  }

  @NonNull
  public static FragmentCommoditySupplyCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The three-argument form supplies the default component so callers need not touch the
    // deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommoditySupplyCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added under root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<FragmentCommoditySupplyCommonBinding>inflateInternal(inflater, R.layout.fragment_commodity_supply_common, root, attachToRoot, component);
  }

  public static FragmentCommoditySupplyCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommoditySupplyCommonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves the binding for a view inflated from this layout id; the cast turns the generic
    // result into this type.
    return (FragmentCommoditySupplyCommonBinding)bind(component, view, R.layout.fragment_commodity_supply_common);
  }
}
