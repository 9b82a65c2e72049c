/*
 * Holds the three views of activity_scan and offers inflate and bind factories that all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_scan. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * ones, so both paths build the same binding.
 */
package com.zenvetra.driver.module.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import com.zenvetra.driver.module.scan.R;
import com.zenvetra.driver.module.scan.widget.ScanTitleView;

/**
 * Binding for activity_scan: the scanner view, the title bar over it and the torch button. The
 * layout has no variables.
 */
public abstract class ActivityScanBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTorch;

  @NonNull
  public final ZBarView scanQrcode;

  @NonNull
  public final ScanTitleView scanTitle;

  /**
   * ActivityScanBindingImpl passes 0 as the local field count because this layout observes no
   * fields.
   */
  protected ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTorch, ZBarView scanQrcode, ScanTitleView scanTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTorch = ivTorch;
    this.scanQrcode = scanQrcode;
    this.scanTitle = scanTitle;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the root is returned detached and gets no
    // layout params from a parent.
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true the inflated root is added to root; with a null root, attachToRoot
    // has no effect.
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated. The view's root tag must match this layout, or the
   * binding cannot be created.
   */
  public static ActivityScanBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScanBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast holds because the scan mapper builds an ActivityScanBindingImpl for this layout id,
    // or throws if the root tag does not match.
    return (ActivityScanBinding)bind(bindingComponent, view, R.layout.activity_scan);
  }
}
