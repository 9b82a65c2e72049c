/*
 * Declares the single typed view field of activity_search and the static factories for its
 * binding. The inflate overloads without a component pass the library's default component to the
 * deprecated ones, which call inflateInternal with activity_search. The overloads without a parent
 * inflate the layout detached. bind wraps a view that has already been inflated from that layout.
 * The subclass supplies frame to the constructor, which keeps it in a final field.
 */
package com.zenvetra.driver.module.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.search.R;

/**
 * Binding for the search centre host layout. It only exposes the container that the chosen search
 * fragment is added to; the layout has no variables.
 */
public abstract class ActivitySearchBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  /**
   * The subclass calls this with the view mapped to the frame id. That view stays the same for the
   * life of the binding.
   */
  protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, null, false, bindingComponent);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, root, attachToRoot, bindingComponent);
  }

  /**
   * Uses the default component on a view that has already been inflated from activity_search.
   */
  public static ActivitySearchBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivitySearchBinding)bind(bindingComponent, view, R.layout.activity_search);
  }
}
