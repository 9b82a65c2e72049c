/*
 * Declares the views of the layout_title title bar and the titleData variable that
 * LayoutTitleBindingImpl fills in, along with factories that create a binding by inflating the
 * layout or by wrapping an inflated view. Each inflate and bind overload without a component
 * argument delegates to its twin with the default DataBindingComponent. All of them pass the
 * layout_title resource id to the library and cast the result to this type.
 */
package com.zenvetra.khy.module.resource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.common.model.CustomTitleData;

public abstract class LayoutTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView centerTitleView;

  @NonNull
  public final TextView endTitleView;

  @NonNull
  public final ImageView startImageView;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * The last value given to setTitleData; getTitleData returns it unchanged, and it is null until
   * set.
   */
  @Bindable
  protected CustomTitleData mTitleData;

  /**
   * _localFieldCount is the number of observable fields a subclass may register for change
   * callbacks.
   */
  protected LayoutTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView startImageView, RelativeLayout titleLayout, TextView centerTitleView,
      TextView endTitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startImageView = startImageView;
    this.titleLayout = titleLayout;
    this.centerTitleView = centerTitleView;
    this.endTitleView = endTitleView;
  }

  public abstract void setTitleData(@Nullable CustomTitleData titleData);

  @Nullable
  public CustomTitleData getTitleData() {
    return mTitleData;
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the returned root view is detached.
    return (LayoutTitleBinding)ViewDataBinding.inflateInternal(inflater, com.zenvetra.khy.module.resource.R.layout.layout_title, null, false, component);
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated views are added to root.
    return (LayoutTitleBinding)ViewDataBinding.inflateInternal(inflater, com.zenvetra.khy.module.resource.R.layout.layout_title, root, attachToRoot, component);
  }

  public static LayoutTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated layout_title carrying its binding tag;
    // DataBinderMapperImpl throws on a missing or different tag.
    return (LayoutTitleBinding)ViewDataBinding.bind(component, view, com.zenvetra.khy.module.resource.R.layout.layout_title);
  }
}
