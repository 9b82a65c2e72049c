/*
 * Concrete binding for item_mine_base_info that looks up the root and six id-bearing child views
 * when it is constructed and hands them to the parent's fields. It declares no variables or
 * observed fields, so its rebind cycle reduces to one dirty flag, guarded by synchronizing on the
 * instance. invalidateAll sets the flag and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings tests it.
 */
package com.zenvetra.driver.module.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.R;

public class ItemMineBaseInfoBindingImpl extends ItemMineBaseInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These numbers are slots in the array from mapBindings; slot 0 is the root, so these ids fill
    // slots 1 to 6 of the 7 requested.
    sViewsWithIds.put(R.id.iv_icon, 1);
    sViewsWithIds.put(R.id.tv_key, 2);
    sViewsWithIds.put(R.id.tv_value_blod, 3);
    sViewsWithIds.put(R.id.tv_value_error, 4);
    sViewsWithIds.put(R.id.tv_value_normal, 5);
    sViewsWithIds.put(R.id.tv_error_label, 6);
  }

  /**
   * Starts with every bit set until the constructor's invalidateAll narrows it to 0x1; any nonzero
   * value counts as pending.
   */
  private long mDirtyFlags = -1L;

  public ItemMineBaseInfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ItemMineBaseInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Array order differs from parameter order: tv_error_label in slot 6 is passed third as
    // errorLabelView, and tv_key in slot 2 is passed fourth as keyView.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * With nothing to write into the views, a rebind only clears the flag, after which
   * hasPendingBindings returns false.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
