/*
 * Gives typed access to the two views of the fragment_commodity_supply_platform layout, plus a
 * bindable CommoditySupplyPlatformTabViewModel. The static inflate and bind methods without a
 * component forward the default component to overloads that use
 * R.layout.fragment_commodity_supply_platform. The library turns the result into the concrete
 * subclass, which supplies both views through the protected constructor. The view-model setter is
 * abstract, and the getter reads the protected field.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.viewmodel.CommoditySupplyPlatformTabViewModel;

public abstract class FragmentCommoditySupplyPlatformBinding extends ViewDataBinding {
  /**
   * Filled from the view whose id is rc.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Written only through the subclass's setViewModel; null until then.
   */
  @Bindable
  protected CommoditySupplyPlatformTabViewModel viewModel;

  /**
   * The local field count comes from the subclass, which passes 0, so the base class tracks no
   * observables.
   */
  protected FragmentCommoditySupplyPlatformBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, SmartRefreshLayout smartRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  public abstract void setViewModel(@Nullable CommoditySupplyPlatformTabViewModel viewModel);

  @Nullable
  public CommoditySupplyPlatformTabViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentCommoditySupplyPlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommoditySupplyPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is returned unattached.
    return ViewDataBinding.<FragmentCommoditySupplyPlatformBinding>inflateInternal(inflater, R.layout.fragment_commodity_supply_platform, null, false, component);
  }

  @NonNull
  public static FragmentCommoditySupplyPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommoditySupplyPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated layout is added as a child of root.
    return ViewDataBinding.<FragmentCommoditySupplyPlatformBinding>inflateInternal(inflater, R.layout.fragment_commodity_supply_platform, root, attachToRoot, component);
  }

  public static FragmentCommoditySupplyPlatformBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommoditySupplyPlatformBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for an existing view inflated from this layout id, cast from the generic
    // base type.
    return (FragmentCommoditySupplyPlatformBinding)bind(component, view, R.layout.fragment_commodity_supply_platform);
  }
}
