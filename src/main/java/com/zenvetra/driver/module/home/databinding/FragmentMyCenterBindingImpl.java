/*
 * Binds the my-center fragment layout in the home module. mapBindings walks the root once and
 * fills a 17-slot array, which the constructor casts to the typed views the superclass holds. No
 * variables or observable fields exist, so the dirty flag only moves between "pending" and "done".
 */
package com.zenvetra.driver.module.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.R;

/**
 * No expressions are bound, so a rebind only clears the dirty flags.
 */
public class FragmentMyCenterBindingImpl extends FragmentMyCenterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot 0 is the root and the ids below take slots 1 to 16, hence the size 17 passed to
   * mapBindings. The constructor casts by these slots, so both places must change together.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The slot numbers set here, not the order of the puts, decide where each view lands in the
    // bindings array.
    sViewsWithIds.put(R.id.view_title_bar, 1);
    sViewsWithIds.put(R.id.smartRefreshLayout, 2);
    sViewsWithIds.put(R.id.view_auth, 3);
    sViewsWithIds.put(R.id.tv_name, 4);
    sViewsWithIds.put(R.id.iv_role_tag, 5);
    sViewsWithIds.put(R.id.tv_phone, 6);
    sViewsWithIds.put(R.id.view_platform_select, 7);
    sViewsWithIds.put(R.id.tv_platform, 8);
    sViewsWithIds.put(R.id.view_switch_role, 9);
    sViewsWithIds.put(R.id.tv_balance, 10);
    sViewsWithIds.put(R.id.tv_normal_balance, 11);
    sViewsWithIds.put(R.id.tv_match_balance, 12);
    sViewsWithIds.put(R.id.view_bank_card, 13);
    sViewsWithIds.put(R.id.tv_bank_card, 14);
    sViewsWithIds.put(R.id.rv_base_info, 15);
    sViewsWithIds.put(R.id.rv_assistant, 16);
  }

  // views
  @NonNull
  private final android.view.ViewGroup mboundView0;

  /**
   * A value of -1 marks every bit dirty until the constructor's invalidateAll sets it to 0x1.
   */
  private long mDirtyFlags = -1L;

  public FragmentMyCenterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Index 0 of the filled array is the root view. Each other index equals the slot given in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  /**
   * Arguments follow the superclass's own parameter order, not slot order. For example, the first
   * ImageView is slot 5 (iv_role_tag), and the last View is slot 1 (view_title_bar).
   */
  private FragmentMyCenterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No observable fields are tracked, so the local field count is 0.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[16]
        , (androidx.recyclerview.widget.RecyclerView) bindings[15]
        , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[13]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[9]
        , (android.view.View) bindings[1]
        );
    this.mboundView0 = (android.view.ViewGroup) bindings[0];
    // The root's layout tag is cleared, and setRootTag then stores this binding on root so that
    // DataBindingUtil.getBinding(root) can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the single dirty bit and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Only 0 counts as settled, and executeBindings is the one place that resets it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any id is reported as set although nothing is stored, so callers never see a rejection.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no expressions to apply, so this only clears the flags.
      mDirtyFlags = 0;
    }
  }
}
