/*
 * Declares the typed view references of fragment_home and the static factories that inflate or
 * bind that layout. The overloads without a component pass DataBindingUtil's default component.
 * The component versions call inflateInternal with R.layout.fragment_home, and bind casts the
 * binding returned for that layout id. A subclass supplies the views through the protected
 * constructor, which only stores them.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.widget.BottomBarLayout;

/**
 * Binding for fragment_home: the role home with the tab pages in page_container and the bottom
 * bar under them. Every field is non-null and set once in the constructor.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final BottomBarLayout bottomMain;

  @NonNull
  public final FrameLayout bottomNavigation;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final RelativeLayout homeContainer;

  @NonNull
  public final FrameLayout pageContainer;

  /**
   * The views come in the order of their layout id names, bottom_main through page_container, so a
   * subclass must pass them in that order.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomBarLayout bottomMain, FrameLayout bottomNavigation, FrameLayout contentLayout,
      RelativeLayout homeContainer, FrameLayout pageContainer) {
    // _localFieldCount is passed through unchanged as the number of observed fields the subclass
    // tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMain = bottomMain;
    this.bottomNavigation = bottomNavigation;
    this.contentLayout = contentLayout;
    this.homeContainer = homeContainer;
    this.pageContainer = pageContainer;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, so the result matches inflate(inflater, null, false).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false gives the view no container layout params.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component overload with the default component; with attachToRoot true the view
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  /**
   * The view must be the root of a fragment_home layout.
   */
  public static FragmentHomeBinding bind(@NonNull View view) {
    // Uses the default component, the same one the inflate overloads use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding returned for R.layout.fragment_home being a
    // FragmentHomeBinding.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
