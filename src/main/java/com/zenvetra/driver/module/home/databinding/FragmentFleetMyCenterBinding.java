/*
 * Gives typed access to the sixteen views of the fragment_fleet_my_center layout: images, text
 * views, two lists, a refresh layout, a content container and a divider. Unlike the other bindings
 * in this package, it declares no view-model field or setter, so it exposes views only and no
 * bindable variable. Callers obtain an instance through the static factories. Those without a
 * component forward DataBindingUtil.getDefaultComponent() to overloads that inflate or bind
 * R.layout.fragment_fleet_my_center. A concrete subclass created by the library fills every final
 * field through the protected constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.home.R;

public abstract class FragmentFleetMyCenterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final View dividerView;

  /**
   * Each view arrives already cast to its declared type; the subclass also supplies the local
   * field count given to the base class.
   */
  protected FragmentFleetMyCenterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView firstImage, ImageView secondImage, ImageView thirdImage,
      LinearLayout firstLayout, LinearLayout secondLayout, RelativeLayout contentLayout,
      RecyclerView firstList, RecyclerView secondList, SmartRefreshLayout refreshLayout,
      TextView firstText, TextView secondText, TextView thirdText, TextView fourthText,
      TextView fifthText, TextView sixthText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.contentLayout = contentLayout;
    this.firstList = firstList;
    this.secondList = secondList;
    this.refreshLayout = refreshLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.dividerView = dividerView;
  }

  @NonNull
  public static FragmentFleetMyCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFleetMyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root comes back detached and gets no parent layout params.
    return ViewDataBinding.<FragmentFleetMyCenterBinding>inflateInternal(inflater, R.layout.fragment_fleet_my_center, null, false, component);
  }

  @NonNull
  public static FragmentFleetMyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers avoid the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFleetMyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the tree is added to root; otherwise root only supplies layout
    // params.
    return ViewDataBinding.<FragmentFleetMyCenterBinding>inflateInternal(inflater, R.layout.fragment_fleet_my_center, root, attachToRoot, component);
  }

  public static FragmentFleetMyCenterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFleetMyCenterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for a view inflated from this layout id and casts the generic result to
    // this type.
    return (FragmentFleetMyCenterBinding)bind(component, view, R.layout.fragment_fleet_my_center);
  }
}
