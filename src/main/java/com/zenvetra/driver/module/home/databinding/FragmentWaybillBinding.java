/*
 * Exposes the views of the waybill page layout as typed, non-null fields, so fragments can reach
 * them without findViewById. The static inflate and bind methods pass the fragment_waybill layout
 * id to the ViewDataBinding helpers, which build the concrete FragmentWaybillBindingImpl. That
 * subclass maps each view id to a slot and hands the views to the constructor here. No variables
 * are bound, so the binding only holds views.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.widget.MarqueeTextView;
import com.zenvetra.driver.module.home.widget.SlidingTabLayoutVP2;

/**
 * Binding for fragment_waybill: the waybill page with the platform name and search in the top
 * bar, the two tips bars, the status tabs and their pager. Every field is non-null and set once in
 * the constructor.
 */
public abstract class FragmentWaybillBinding extends ViewDataBinding {
  @NonNull
  public final View blackReasonView;

  @NonNull
  public final View closeWarnView;

  /**
   * MarqueeTextView only scrolls after start() is called on it and stops again on stop().
   */
  @NonNull
  public final MarqueeTextView limitTipsAnimation;

  @NonNull
  public final LinearLayout llLimitTips;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final View search;

  /**
   * Shows no tabs and ignores taps until setViewPager2 links it to a pager with titles.
   */
  @NonNull
  public final SlidingTabLayoutVP2 tabLayout;

  @NonNull
  public final MarqueeTextView tipsAnimation;

  @NonNull
  public final View topBar;

  @NonNull
  public final TextView tvPlatform;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The view parameters come in alphabetical field order, not layout order.
   * FragmentWaybillBindingImpl casts them by slot, for example bindings[9] for blackReasonView and
   * bindings[11] for viewPager. Reordering these parameters means reordering that super call too.
   */
  protected FragmentWaybillBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View blackReasonView, View closeWarnView, MarqueeTextView limitTipsAnimation,
      LinearLayout llLimitTips, LinearLayout llTips, View search, SlidingTabLayoutVP2 tabLayout,
      MarqueeTextView tipsAnimation, View topBar, TextView tvPlatform, ViewPager2 viewPager) {
    // FragmentWaybillBindingImpl passes 0 here because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.blackReasonView = blackReasonView;
    this.closeWarnView = closeWarnView;
    this.limitTipsAnimation = limitTipsAnimation;
    this.llLimitTips = llLimitTips;
    this.llTips = llTips;
    this.search = search;
    this.tabLayout = tabLayout;
    this.tipsAnimation = tipsAnimation;
    this.topBar = topBar;
    this.tvPlatform = tvPlatform;
    this.viewPager = viewPager;
  }

  /**
   * Uses the app-wide default DataBindingComponent from DataBindingUtil.
   */
  @NonNull
  public static FragmentWaybillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaybillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false gives the view no container layout params.
    return ViewDataBinding.<FragmentWaybillBinding>inflateInternal(inflater, R.layout.fragment_waybill, null, false, component);
  }

  /**
   * With attachToRoot true the inflated view is added to root, which also supplies its layout
   * params.
   */
  @NonNull
  public static FragmentWaybillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaybillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWaybillBinding>inflateInternal(inflater, R.layout.fragment_waybill, root, attachToRoot, component);
  }

  /**
   * The view must be the root of a fragment_waybill layout.
   */
  public static FragmentWaybillBinding bind(@NonNull View view) {
    // Forwards to the deprecated overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaybillBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWaybillBinding)bind(component, view, R.layout.fragment_waybill);
  }
}
