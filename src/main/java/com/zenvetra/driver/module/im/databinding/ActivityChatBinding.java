/*
 * Typed holder for the activity_chat layout, exposing its back image, input widget, root layout
 * and message list as final fields. The static inflate and bind methods go through
 * ViewDataBinding, which picks the concrete subclass through the registered binder mappers, so
 * callers obtain instances from these factories. The overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package com.zenvetra.driver.module.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetra.driver.module.im.R;
import com.zenvetra.driver.module.im.widget.InputView;

public abstract class ActivityChatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final InputView inputLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Each field is set once, from views the subclass has already located, and is never reassigned
   * afterwards.
   */
  protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgBack, InputView inputLayout, RelativeLayout rootLayout, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.inputLayout = inputLayout;
    this.rootLayout = rootLayout;
    this.recyclerView = rv;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent with attachToRoot false, so the root is inflated detached and its XML
    // layout params are not resolved against any parent.
    return (ActivityChatBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_chat, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityChatBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_chat, root, attachToRoot, bindingComponent);
  }

  public static ActivityChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds a view that is already inflated from activity_chat instead of inflating a new one.
    return (ActivityChatBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_chat);
  }
}
