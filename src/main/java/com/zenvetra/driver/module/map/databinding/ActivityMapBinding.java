/*
 * Holds the six views of activity_map as final fields, each set once by the constructor, and
 * offers static factories that either inflate the layout or wrap an already inflated view. The
 * non-deprecated overloads fill in DataBindingUtil's default component and delegate to the
 * deprecated ones, which pass R.layout.activity_map to inflateInternal or bind.
 */
package com.zenvetra.driver.module.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amap.api.maps2d.MapView;
import com.zenvetra.driver.module.map.R;

/**
 * Binding for activity_map: the back button and title, the map, and the address panel with the
 * distance and the navigation button. The layout has no variables.
 */
public abstract class ActivityMapBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MapView map;

  @NonNull
  public final TextView tvAddressDetail;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvNav;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass must pass the views in this order. The four TextView parameters share a type, so
   * swapping two of them would compile and bind the wrong views.
   */
  protected ActivityMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, MapView map, TextView tvAddressDetail, TextView tvDistance,
      TextView tvNav, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.map = map;
    this.tvAddressDetail = tvAddressDetail;
    this.tvDistance = tvDistance;
    this.tvNav = tvNav;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent and attachToRoot false, the root view gets no layout params from a container
    // and is not added to any view.
    return ViewDataBinding.<ActivityMapBinding>inflateInternal(inflater, R.layout.activity_map, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // root supplies the layout params, and when attachToRoot is true the inflated layout is also
    // added to it.
    return ViewDataBinding.<ActivityMapBinding>inflateInternal(inflater, R.layout.activity_map, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated. The view's root tag must match this layout, or the
   * binding cannot be created.
   */
  public static ActivityMapBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMapBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Through the map module's mapper, a view with no tag raises RuntimeException and a tag other
    // than "layout/activity_map_0" raises IllegalArgumentException.
    return (ActivityMapBinding)bind(bindingComponent, view, R.layout.activity_map);
  }
}
