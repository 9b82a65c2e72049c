/*
 * Declares sixteen typed view references for fragment_my_center and the static factories that
 * inflate or bind that layout. The overloads without a component pass DataBindingUtil's default
 * component. The component versions call inflateInternal with R.layout.fragment_my_center, and
 * bind casts the binding returned for that layout id. The protected constructor only stores the
 * views a subclass passes, in a fixed parameter order.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.home.R;

/**
 * Binding for fragment_my_center, the my-center page shared by the driver, boss and visitor.
 * The refresh layout has the id smartRefreshLayout, which BaseFragment looks up to stop refreshing.
 * Every field is non-null and set once in the constructor.
 */
public abstract class FragmentMyCenterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRoleTag;

  @NonNull
  public final RecyclerView rvAssistant;

  @NonNull
  public final RecyclerView rvBaseInfo;

  /**
   * The field is named refreshLayout, while its layout id is smartRefreshLayout, so lookups by id
   * must use the id name.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * The balance, bank card, match balance and normal balance text views are exposed as plain
   * TextView, so callers set their text directly.
   */
  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBankCard;

  @NonNull
  public final TextView tvMatchBalance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNormalBalance;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPlatform;

  /**
   * These five references are typed as View, so callers can use only View methods on them, such as
   * visibility and click listeners, without a cast.
   */
  @NonNull
  public final View viewAuth;

  @NonNull
  public final View viewBankCard;

  @NonNull
  public final View viewPlatformSelect;

  @NonNull
  public final View viewSwitchRole;

  @NonNull
  public final View viewTitleBar;

  /**
   * The parameters follow the layout id names in order, which is why refreshLayout, with the id
   * smartRefreshLayout, comes after rvBaseInfo and before the tv fields. A subclass must pass
   * views in this exact order, or fields receive the wrong views.
   */
  protected FragmentMyCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRoleTag, RecyclerView rvAssistant, RecyclerView rvBaseInfo,
      SmartRefreshLayout refreshLayout, TextView tvBalance, TextView tvBankCard,
      TextView tvMatchBalance, TextView tvName, TextView tvNormalBalance, TextView tvPhone,
      TextView tvPlatform, View viewAuth, View viewBankCard, View viewPlatformSelect,
      View viewSwitchRole, View viewTitleBar) {
    // _localFieldCount is passed through unchanged as the number of observed fields the subclass
    // tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRoleTag = ivRoleTag;
    this.rvAssistant = rvAssistant;
    this.rvBaseInfo = rvBaseInfo;
    this.refreshLayout = refreshLayout;
    this.tvBalance = tvBalance;
    this.tvBankCard = tvBankCard;
    this.tvMatchBalance = tvMatchBalance;
    this.tvName = tvName;
    this.tvNormalBalance = tvNormalBalance;
    this.tvPhone = tvPhone;
    this.tvPlatform = tvPlatform;
    this.viewAuth = viewAuth;
    this.viewBankCard = viewBankCard;
    this.viewPlatformSelect = viewPlatformSelect;
    this.viewSwitchRole = viewSwitchRole;
    this.viewTitleBar = viewTitleBar;
  }

  @NonNull
  public static FragmentMyCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, so the result matches inflate(inflater, null, false).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false gives the view no container layout params.
    return ViewDataBinding.<FragmentMyCenterBinding>inflateInternal(inflater, R.layout.fragment_my_center, null, false, component);
  }

  @NonNull
  public static FragmentMyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component overload with the default component; with attachToRoot true the view
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the null-root overload, and both name
    // R.layout.fragment_my_center.
    return ViewDataBinding.<FragmentMyCenterBinding>inflateInternal(inflater, R.layout.fragment_my_center, root, attachToRoot, component);
  }

  /**
   * The view must be the root of a fragment_my_center layout.
   */
  public static FragmentMyCenterBinding bind(@NonNull View view) {
    // Uses the default component, the same one the inflate overloads use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyCenterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding returned for R.layout.fragment_my_center being a
    // FragmentMyCenterBinding.
    return (FragmentMyCenterBinding)bind(component, view, R.layout.fragment_my_center);
  }
}
