/*
 * Exposes the RecyclerView and SmartRefreshLayout of the fragment_waybill_list layout as final
 * fields set by the protected constructor. Its static inflate and bind factories resolve to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. When the caller
 * gives no component, they supply DataBindingUtil's default one, and they cast the result to this
 * type.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.home.R;

public abstract class WayBillListDataBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  protected WayBillListDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SmartRefreshLayout smartRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @NonNull
  public static WayBillListDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends up inflating with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WayBillListDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WayBillListDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This overload and the component-taking bind below are marked deprecated; the shorter
    // overloads reach them with the default component.
    return ViewDataBinding.<WayBillListDataBinding>inflateInternal(inflater, R.layout.fragment_waybill_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WayBillListDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WayBillListDataBinding>inflateInternal(inflater, R.layout.fragment_waybill_list, null, false, component);
  }

  public static WayBillListDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WayBillListDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_waybill_list layout for the library to map it to
    // this binding.
    return (WayBillListDataBinding)ViewDataBinding.bind(component, view, R.layout.fragment_waybill_list);
  }
}
