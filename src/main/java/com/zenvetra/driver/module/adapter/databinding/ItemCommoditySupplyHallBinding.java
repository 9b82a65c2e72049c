/*
 * Declares the binding for the item_commodity_supply_hall layout. It holds one final reference for
 * each exposed view and four nullable inputs: a CommoditySupplyData and three strings. Each input
 * has a plain getter and an abstract setter, and the concrete subclass implements the setters to
 * mark which views must be redrawn. Callers get an instance from the static factories, which
 * either inflate the layout or attach to a view already inflated, then cast the data binding
 * library's result to this type. Each overload without a component argument forwards to its
 * deprecated twin with DataBindingUtil.getDefaultComponent(), so the two paths differ only in the
 * component used.
 */
package com.zenvetra.driver.module.adapter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allen.library.SuperButton;
import com.zenvetra.driver.module.adapter.R;
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData;
import com.zenvetra.khy.module.resource.widget.TwoTextViewWithDivider;
import com.zenvetra.khy.module.resource.widget.TxtDividerTxtLinearLayout;

public abstract class ItemCommoditySupplyHallBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TxtDividerTxtLinearLayout sendAndReceiveLayout;

  @NonNull
  public final TextView loadAddressText;

  @NonNull
  public final TextView routeNameText;

  @NonNull
  public final TextView receiveAddressText;

  @NonNull
  public final TwoTextViewWithDivider twoTextInfo;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final SuperButton actionButton;

  @NonNull
  public final TextView remarkText;

  /**
   * Inputs that the subclass reads when it redraws. The getters return them exactly as last set,
   * which is null before any setter has run.
   */
  @Bindable
  protected CommoditySupplyData mSupplyData;

  @Bindable
  protected String mRemark;

  @Bindable
  protected String mReceiveAddress;

  @Bindable
  protected String mLoadAddress;

  /**
   * Only subclasses call this, after they have located the views. _localFieldCount is the number
   * of observable fields the subclass tracks, and it goes straight to ViewDataBinding.
   */
  protected ItemCommoditySupplyHallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TxtDividerTxtLinearLayout sendAndReceiveLayout,
      TextView loadAddressText, TextView routeNameText, TextView receiveAddressText,
      TwoTextViewWithDivider twoTextInfo, TextView distanceText, SuperButton actionButton,
      TextView remarkText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.sendAndReceiveLayout = sendAndReceiveLayout;
    this.loadAddressText = loadAddressText;
    this.routeNameText = routeNameText;
    this.receiveAddressText = receiveAddressText;
    this.twoTextInfo = twoTextInfo;
    this.distanceText = distanceText;
    this.actionButton = actionButton;
    this.remarkText = remarkText;
  }

  /**
   * The subclass assigns the field before it schedules a redraw. So getSupplyData() returns the
   * new value at once, even though the views are only updated on a later pass.
   */
  public abstract void setSupplyData(@Nullable CommoditySupplyData supplyData);

  @Nullable
  public CommoditySupplyData getSupplyData() {
    return mSupplyData;
  }

  public abstract void setRemark(@Nullable String remark);

  @Nullable
  public String getRemark() {
    return mRemark;
  }

  public abstract void setReceiveAddress(@Nullable String receiveAddress);

  @Nullable
  public String getReceiveAddress() {
    return mReceiveAddress;
  }

  public abstract void setLoadAddress(@Nullable String loadAddress);

  @Nullable
  public String getLoadAddress() {
    return mLoadAddress;
  }

  @NonNull
  public static ItemCommoditySupplyHallBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCommoditySupplyHallBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root has no parent and gets no
    // layout params from a container. The caller must add it to a hierarchy.
    return (ItemCommoditySupplyHallBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_commodity_supply_hall, null, false, component);
  }

  @NonNull
  public static ItemCommoditySupplyHallBinding inflateViewInParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewInParent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCommoditySupplyHallBinding inflateViewInParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With a non-null root, the inflated view gets layout params suited to that parent. Passing
    // attachToRoot true also adds the view to that parent as a child.
    return (ItemCommoditySupplyHallBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_commodity_supply_hall, root, attachToRoot, component);
  }

  public static ItemCommoditySupplyHallBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCommoditySupplyHallBinding bindView(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a view inflated from item_commodity_supply_hall, because the
    // layout id passed here decides which binding ViewDataBinding.bind produces.
    return (ItemCommoditySupplyHallBinding)ViewDataBinding.bind(component, view, R.layout.item_commodity_supply_hall);
  }
}
