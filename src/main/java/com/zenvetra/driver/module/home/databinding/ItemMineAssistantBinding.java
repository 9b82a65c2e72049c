/*
 * Gives typed access to the views of one assistant grid entry. Instances come from the static
 * inflate and bind methods: each overload without a component passes DataBindingUtil's default
 * component to the overload that takes one, and those build the binding for
 * R.layout.item_mine_assistant through ViewDataBinding. ItemMineAssistantBindingImpl finds the
 * views by slot and hands them to the protected constructor.
 */
package com.zenvetra.driver.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.R;

/**
 * Binding for item_mine_assistant, one entry of the my-center assistant grid: icon, name, red
 * dot and message count. Each final field is one view of that layout, set once and never null.
 */
public abstract class ItemMineAssistantBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View dotView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView msgNumView;

  @NonNull
  public final TextView nameView;

  /**
   * Views arrive by position (root, dot, icon, count, name), so changing this order means changing
   * the matching casts in ItemMineAssistantBindingImpl too.
   */
  protected ItemMineAssistantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, View dotView, ImageView iconView, TextView msgNumView,
      TextView nameView) {
    // ItemMineAssistantBindingImpl passes 0 here because the layout binds no expressions.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.dotView = dotView;
    this.iconView = iconView;
    this.msgNumView = msgNumView;
    this.nameView = nameView;
  }

  @NonNull
  public static ItemMineAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root's layout_ attributes are not turned into
    // layout params.
    return ViewDataBinding.<ItemMineAssistantBinding>inflateInternal(inflater, R.layout.item_mine_assistant, null, false, component);
  }

  @NonNull
  public static ItemMineAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated row is also added to root.
    return ViewDataBinding.<ItemMineAssistantBinding>inflateInternal(inflater, R.layout.item_mine_assistant, root, attachToRoot, component);
  }

  /**
   * The view must be the root of a item_mine_assistant layout.
   */
  public static ItemMineAssistantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineAssistantBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the mapper resolves the view to this layout's binding.
    return (ItemMineAssistantBinding)bind(component, view, R.layout.item_mine_assistant);
  }
}
