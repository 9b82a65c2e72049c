/*
 * Holds the views of the fragment_common_web layout and a nullable visible flag for a web page
 * screen. The flag is stored here but written only through setVisible, which a concrete subclass
 * implements. The static inflate and bind methods inflate or attach that layout and cast the
 * result to this type. The overloads without a component argument pass DataBindingUtil's default
 * component to the overloads that take one.
 */
package com.zenvetra.driver.module.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.zenvetra.driver.module.web.R;
import com.zenvetra.driver.module.web.x5.X5WebView;

public abstract class FragmentCommonWebBinding extends androidx.databinding.ViewDataBinding {

  /**
   * Bindable state read by the subclass when it binds. It may be null, and getVisible returns it
   * unchanged.
   */
  @Bindable
  protected Boolean visible;
  @NonNull
  public final X5WebView bridgeWebView;
  @NonNull
  public final ImageView imgBack;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView tvClose;
  @NonNull
  public final TextView txtCenterTitle;
  @NonNull
  public final View viewStatus;
  @NonNull
  public final RelativeLayout titleBar;
  /**
   * The subclass passes views it has already resolved from the layout. _localFieldCount tells the
   * base class how many observed fields to track, and the concrete subclass passes 0.
   */
  protected FragmentCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      X5WebView bridgeWebView, ImageView imgBack, ProgressBar progressBar, TextView tvClose,
      TextView txtCenterTitle, View viewStatus, RelativeLayout titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bridgeWebView = bridgeWebView;
    this.imgBack = imgBack;
    this.progressBar = progressBar;
    this.tvClose = tvClose;
    this.txtCenterTitle = txtCenterTitle;
    this.viewStatus = viewStatus;
    this.titleBar = titleBar;
  }

  /**
   * Implementations must store the value and schedule a rebind so the title bar visibility follows
   * it.
   */
  public abstract void setVisible(@Nullable Boolean visible);

  @Nullable
  public Boolean getVisible() {
    return visible;
  }

  /**
   * Inflates with no parent by way of the component overload below, which passes a null root and
   * attachToRoot false.
   */
  @NonNull
  public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_common_web and returns its binding. The cast holds only
    // while that layout maps to this class.
    return ((FragmentCommonWebBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_common_web, root, attachToRoot, component));
  }

  @NonNull
  @Deprecated
  public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ((FragmentCommonWebBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_common_web, null, false, component));
  }

  /**
   * Wraps a view that is already inflated from fragment_common_web instead of inflating a new one.
   */
  public static FragmentCommonWebBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommonWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCommonWebBinding)bind(component, view, R.layout.fragment_common_web);
  }
}
