/*
 * Connects an inflated activity_scan to the data binding runtime for a layout that binds no data.
 * mapBindings fills four slots: the root and the three ids in sViewsWithIds. The private
 * constructor casts those three slots to the torch, scanner and title types before handing them to
 * the superclass. It then clears the root's binding tag, sets the binding as the root's tag, and
 * invalidateAll marks it dirty. The dirty-flag methods share mDirtyFlags under the instance lock,
 * and executeBindings clears it without changing any view.
 */
package com.zenvetra.driver.module.scan.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import com.zenvetra.driver.module.scan.R;
import com.zenvetra.driver.module.scan.widget.ScanTitleView;

/**
 * Binding for activity_scan without variables, so a single dirty bit is enough.
 */
public class ActivityScanBindingImpl extends ActivityScanBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The root takes slot 0; the scanner, the title bar and the torch, found by their ids, take
   * slots 1 to 3.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scan_qrcode, 1);
    sViewsWithIds.put(R.id.scan_title, 2);
    sViewsWithIds.put(R.id.iv_torch, 3);
  }
  @NonNull
  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ActivityScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass expects the torch, then the scanner, then the title, so slots 3, 1 and 2 are
    // passed in that order. A slot that holds a view of another type throws ClassCastException at
    // this point.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ZBarView) bindings[1]
        , (ScanTitleView) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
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
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
