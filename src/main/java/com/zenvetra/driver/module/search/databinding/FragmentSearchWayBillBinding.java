/*
 * Declares the view holder for the fragment_search_way_bill layout. It exposes the bound views as
 * final fields, keeps the bindable SearchWayBillViewModel, and offers static inflate and bind
 * entry points. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout
 * id, and every bind overload ends in the base bind with the same id. The instance handed back is
 * the implementation that the registered binder mapper picks for the layout. Subclasses must
 * implement setViewModel to store the model and schedule a rebind.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.search.R;
import com.zenvetra.driver.module.search.viewmodel.SearchWayBillViewModel;
import com.zenvetra.khy.module.resource.widget.EditTextClear;

public abstract class FragmentSearchWayBillBinding extends ViewDataBinding {
  @NonNull
  public final EditTextClear searchEditText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * The same view as refreshLayout, under its layout id smartRefreshLayout.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView searchButton;

  /**
   * Written only through setViewModel in the implementation and read back by getViewModel and
   * during the binding pass.
   */
  @Bindable
  protected SearchWayBillViewModel viewModel;

  /**
   * _localFieldCount goes to the base class as the number of observable fields it watches; the
   * implementation passes zero.
   */
  protected FragmentSearchWayBillBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditTextClear searchEditText, ImageView backButton, RecyclerView recyclerView,
      SmartRefreshLayout refreshLayout, TextView searchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchEditText = searchEditText;
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.smartRefreshLayout = refreshLayout;
    this.searchButton = searchButton;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind. Null is accepted, and the
   * next binding pass then hands null listeners to the binding adapters.
   */
  public abstract void setViewModel(@Nullable SearchWayBillViewModel viewModel);

  @Nullable
  public SearchWayBillViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Uses the process-wide default binding component with no parent view, so the inflated root is
   * not attached anywhere.
   */
  @NonNull
  public static FragmentSearchWayBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchWayBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false; the layout id passed here is what the mapper
    // uses to choose the implementation class.
    return ViewDataBinding.<FragmentSearchWayBillBinding>inflateInternal(inflater, R.layout.fragment_search_way_bill, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentSearchWayBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root, but the binding still wraps
    // the layout's own root view.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchWayBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentSearchWayBillBinding>inflateInternal(inflater, R.layout.fragment_search_way_bill, root, attachToRoot, bindingComponent);
  }

  /**
   * The view must come from fragment_search_way_bill, because the mapper is asked for a binding of
   * that layout id.
   */
  public static FragmentSearchWayBillBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchWayBillBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (FragmentSearchWayBillBinding)bind(bindingComponent, view, R.layout.fragment_search_way_bill);
  }
}
