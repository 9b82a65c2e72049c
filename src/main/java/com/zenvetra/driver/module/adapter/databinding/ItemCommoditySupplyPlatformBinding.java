/*
 * Declares the binding for the item_commodity_supply_platform layout. It exposes the layout's
 * containers, labels, icon and text views as final references, along with six nullable inputs: one
 * CommoditySupplyPlatformData and five strings. Each input has a getter and an abstract setter;
 * the concrete subclass implements the setters to schedule text updates. The static factories
 * inflate the layout, with or without a parent, or bind a view already inflated from it. The
 * overloads without a component forward to the deprecated ones using
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenvetra.driver.module.adapter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.adapter.R;
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData;
import com.zenvetra.khy.module.resource.widget.TwoTextViewWithDivider;
import com.zenvetra.khy.module.resource.widget.TxtDividerTxtLinearLayout;

public abstract class ItemCommoditySupplyPlatformBinding extends ViewDataBinding {
  /**
   * The subclass constructor fills these once from the located views. Views that no input drives,
   * such as assignIcon, the labels and the pick-up order widgets, are exposed so callers can
   * configure them directly.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout itemInfoLayout;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView loadTimeLabel;

  @NonNull
  public final ImageView assignIcon;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView routeNameText;

  @NonNull
  public final TextView routeNameLabel;

  @NonNull
  public final LinearLayout loadTimeLayout;

  @NonNull
  public final TextView loadTimeText;

  @NonNull
  public final TxtDividerTxtLinearLayout sendAndReceiveLayout;

  @NonNull
  public final TwoTextViewWithDivider twoTextInfo;

  @NonNull
  public final TextView distanceValueText;

  @NonNull
  public final TxtDividerTxtLinearLayout truckInfoLayout;

  @NonNull
  public final LinearLayout pickUpOrderLayout;

  @NonNull
  public final TextView pickUpOrderText;

  @NonNull
  public final TextView receiveAddressText;

  @NonNull
  public final TextView pickUpInfoText;

  @NonNull
  public final TextView truckInfoText;

  /**
   * The inputs the subclass reads when it redraws. Each getter returns the field as last set,
   * which is null until its setter runs.
   */
  @Bindable
  protected CommoditySupplyPlatformData mPlatformData;

  @Bindable
  protected String mReceiveAddress;

  @Bindable
  protected String mRouteName;

  @Bindable
  protected String mLoadTime;

  @Bindable
  protected String mPickUpInfo;

  @Bindable
  protected String mTruckInfo;

  /**
   * The parameter order differs from the field declaration order, and each argument is assigned to
   * the field of the same name. A subclass must therefore pass its views in exactly this parameter
   * order or the references end up swapped.
   */
  protected ItemCommoditySupplyPlatformBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, ConstraintLayout itemInfoLayout,
      ImageView assignIcon, LinearLayout infoLayout, LinearLayout loadTimeLayout,
      LinearLayout pickUpOrderLayout, TxtDividerTxtLinearLayout sendAndReceiveLayout,
      TxtDividerTxtLinearLayout truckInfoLayout, TextView distanceText, TextView loadTimeLabel,
      TextView routeNameText, TextView routeNameLabel, TextView loadTimeText,
      TwoTextViewWithDivider twoTextInfo, TextView distanceValueText,
      TextView pickUpOrderText, TextView receiveAddressText, TextView pickUpInfoText,
      TextView truckInfoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.itemInfoLayout = itemInfoLayout;
    this.assignIcon = assignIcon;
    this.infoLayout = infoLayout;
    this.loadTimeLayout = loadTimeLayout;
    this.pickUpOrderLayout = pickUpOrderLayout;
    this.sendAndReceiveLayout = sendAndReceiveLayout;
    this.truckInfoLayout = truckInfoLayout;
    this.distanceText = distanceText;
    this.loadTimeLabel = loadTimeLabel;
    this.routeNameText = routeNameText;
    this.routeNameLabel = routeNameLabel;
    this.loadTimeText = loadTimeText;
    this.twoTextInfo = twoTextInfo;
    this.distanceValueText = distanceValueText;
    this.pickUpOrderText = pickUpOrderText;
    this.receiveAddressText = receiveAddressText;
    this.pickUpInfoText = pickUpInfoText;
    this.truckInfoText = truckInfoText;
  }

  /**
   * The implementing subclass stores the value first and then requests a rebind. So
   * getPlatformData() reflects the call immediately, while the views change only on the next
   * binding pass.
   */
  public abstract void setPlatformData(@Nullable CommoditySupplyPlatformData platformData);

  @Nullable
  public CommoditySupplyPlatformData getPlatformData() {
    return mPlatformData;
  }

  public abstract void setReceiveAddress(@Nullable String receiveAddress);

  @Nullable
  public String getReceiveAddress() {
    return mReceiveAddress;
  }

  /**
   * Like the other string setters, this accepts null, and the subclass passes that null on to the
   * matching text view.
   */
  public abstract void setRouteName(@Nullable String routeName);

  @Nullable
  public String getRouteName() {
    return mRouteName;
  }

  public abstract void setLoadTime(@Nullable String loadTime);

  @Nullable
  public String getLoadTime() {
    return mLoadTime;
  }

  public abstract void setPickUpInfo(@Nullable String pickUpInfo);

  @Nullable
  public String getPickUpInfo() {
    return mPickUpInfo;
  }

  public abstract void setTruckInfo(@Nullable String truckInfo);

  @Nullable
  public String getTruckInfo() {
    return mTruckInfo;
  }

  @NonNull
  public static ItemCommoditySupplyPlatformBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCommoditySupplyPlatformBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is detached and has no container
    // layout params. The caller adds it to a hierarchy, for example when creating a list item.
    return (ItemCommoditySupplyPlatformBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_commodity_supply_platform, null, false, component);
  }

  @NonNull
  public static ItemCommoditySupplyPlatformBinding inflateViewInParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component. This is the overload to call when no custom component
    // is involved.
    return inflateViewInParent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCommoditySupplyPlatformBinding inflateViewInParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // A non-null root lets LayoutInflater create layout params for that parent. Passing
    // attachToRoot true also adds the inflated view to the parent.
    return (ItemCommoditySupplyPlatformBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_commodity_supply_platform, root, attachToRoot, component);
  }

  public static ItemCommoditySupplyPlatformBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCommoditySupplyPlatformBinding bindView(@NonNull View view,
      @Nullable Object component) {
    // The view must come from item_commodity_supply_platform, since this layout id decides which
    // binding ViewDataBinding.bind produces for it.
    return (ItemCommoditySupplyPlatformBinding)ViewDataBinding.bind(component, view, R.layout.item_commodity_supply_platform);
  }
}
