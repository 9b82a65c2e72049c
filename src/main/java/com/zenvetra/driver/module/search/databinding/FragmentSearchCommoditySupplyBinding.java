/*
 * Holds the five views of fragment_search_commodity_supply and a view model slot, and builds
 * instances through inflate and bind factories that all pass
 * R.layout.fragment_search_commodity_supply to ViewDataBinding. The concrete subclass assigns the
 * views through the constructor and implements setViewModel, while getViewModel reads the field
 * that setter writes. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenvetra.driver.module.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.search.R;
import com.zenvetra.driver.module.search.viewmodel.SearchCommoditySupplyViewModel;
import com.zenvetra.khy.module.resource.widget.EditTextClear;

/**
 * Binding for the search-commodity-supply layout. The five views are fixed at construction, and
 * viewModel is the only bindable variable.
 */
public abstract class FragmentSearchCommoditySupplyBinding extends ViewDataBinding {
  /**
   * Search input, taken from the view with the id et_search in the layout.
   */
  @NonNull
  public final EditTextClear searchEdit;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView searchButton;

  /**
   * setViewModel stores this value and schedules a rebind.
   */
  @Bindable
  protected SearchCommoditySupplyViewModel viewModel;

  /**
   * Arguments follow field order, not slot order: the subclass passes slots 2, 1, 5, 4 and 3 in
   * that sequence.
   */
  protected FragmentSearchCommoditySupplyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditTextClear searchEdit, ImageView backButton,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout, TextView searchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchEdit = searchEdit;
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchButton = searchButton;
  }

  /**
   * FragmentSearchCommoditySupplyBindingImpl implements this, and its setVariable calls it when
   * the id is BR.viewModel.
   */
  public abstract void setViewModel(@Nullable SearchCommoditySupplyViewModel viewModel);

  /**
   * Returns null until setViewModel has been called with a value.
   */
  @Nullable
  public SearchCommoditySupplyViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentSearchCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent and attachToRoot false, so the returned root is detached and has no layout params
    // from a parent.
    return ViewDataBinding.<FragmentSearchCommoditySupplyBinding>inflateInternal(inflater, R.layout.fragment_search_commodity_supply, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentSearchCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchCommoditySupplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Passing a parent with attachToRoot true adds the inflated root to that parent.
    return ViewDataBinding.<FragmentSearchCommoditySupplyBinding>inflateInternal(inflater, R.layout.fragment_search_commodity_supply, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated. The view's root tag must match this layout, or the
   * binding cannot be created.
   */
  public static FragmentSearchCommoditySupplyBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchCommoditySupplyBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast holds because the search mapper builds FragmentSearchCommoditySupplyBindingImpl
    // only when the root tag is "layout/fragment_search_commodity_supply_0", and throws for any
    // other tag.
    return (FragmentSearchCommoditySupplyBinding)bind(bindingComponent, view, R.layout.fragment_search_commodity_supply);
  }
}
