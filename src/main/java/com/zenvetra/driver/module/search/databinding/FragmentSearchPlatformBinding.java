/*
 * Declares the typed view fields and the bindable viewModel of the fragment_search_platform
 * layout, filled once through the protected constructor by the concrete
 * FragmentSearchPlatformBindingImpl, which also supplies setViewModel. Each inflate overload
 * without a component argument forwards DataBindingUtil's default component to the overload that
 * takes one. Those overloads pass the layout id to ViewDataBinding.inflateInternal. bind wraps a
 * view that is already inflated, by the same layout id.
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
import com.zenvetra.driver.module.search.viewmodel.SearchPlatformViewModel;
import com.zenvetra.khy.module.resource.widget.EditTextClear;

/**
 * Binding for the search-platform layout. The six views are fixed at construction, and viewModel
 * is the only bindable variable.
 */
public abstract class FragmentSearchPlatformBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final EditTextClear searchEdit;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Placeholder under the status bar; its height is set by the immersion bar.
   */
  @NonNull
  public final View statusView;

  /**
   * setViewModel stores this value and schedules a rebind.
   */
  @Bindable
  protected SearchPlatformViewModel viewModel;

  protected FragmentSearchPlatformBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton, RecyclerView recyclerView,
      TextView searchButton, EditTextClear searchEdit, SmartRefreshLayout smartRefreshLayout,
      View statusView) {
    // The base class takes the root view and the count of observed local fields before any view
    // field is stored; the subclass passes 0 here.
    super(_bindingComponent, _root, _localFieldCount);
    // The views arrive already found, so these assignments only store them; being final, they
    // never change for the life of the binding.
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.searchButton = searchButton;
    this.searchEdit = searchEdit;
    this.smartRefreshLayout = smartRefreshLayout;
    this.statusView = statusView;
  }

  /**
   * Left abstract because the dirty-flag bookkeeping that decides what a rebind redoes lives in
   * the subclass.
   */
  public abstract void setViewModel(@Nullable SearchPlatformViewModel viewModel);

  @Nullable
  public SearchPlatformViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentSearchPlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The null parent and false mean the root is inflated detached and without parent layout
    // params; the caller attaches it.
    return ViewDataBinding.<FragmentSearchPlatformBinding>inflateInternal(inflater, R.layout.fragment_search_platform, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentSearchPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true and a non-null root, the inflated layout is added to root, following
    // LayoutInflater's rules.
    return ViewDataBinding.<FragmentSearchPlatformBinding>inflateInternal(inflater, R.layout.fragment_search_platform, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated. The view's root tag must match this layout, or the
   * binding cannot be created.
   */
  public static FragmentSearchPlatformBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchPlatformBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast holds only for a view inflated from fragment_search_platform, because the base bind
    // picks the binding class by that layout id.
    return (FragmentSearchPlatformBinding)bind(bindingComponent, view, R.layout.fragment_search_platform);
  }
}
