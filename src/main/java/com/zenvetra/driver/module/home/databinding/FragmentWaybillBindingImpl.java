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
public class FragmentWaybillBindingImpl extends FragmentWaybillBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot 0 is the root and the ids below take slots 1 to 11, hence the size 12 passed to
   * mapBindings. The constructor casts by these slots, so both places must change together.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.top_bar, 1);
    sViewsWithIds.put(R.id.tv_platform, 2);
    sViewsWithIds.put(R.id.search, 3);
    sViewsWithIds.put(R.id.ll_tips, 4);
    sViewsWithIds.put(R.id.tips_animation, 5);
    sViewsWithIds.put(R.id.close_warn_view, 6);
    sViewsWithIds.put(R.id.ll_limit_tips, 7);
    sViewsWithIds.put(R.id.limit_tips_animation, 8);
    sViewsWithIds.put(R.id.black_reason_view, 9);
    sViewsWithIds.put(R.id.tab_layout, 10);
    sViewsWithIds.put(R.id.view_pager, 11);
  }

  // views
  @NonNull
  private final android.view.ViewGroup mboundView0;

  /**
   * Starts with every bit set so the binding counts as pending until the first invalidateAll or
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  public FragmentWaybillBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private FragmentWaybillBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No observable fields are tracked, so the local field count is 0.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[9]
        , (android.view.View) bindings[6]
        , (com.zenvetra.driver.module.home.widget.MarqueeTextView) bindings[8]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[4]
        , (android.view.View) bindings[3]
        , (com.zenvetra.driver.module.home.widget.SlidingTabLayoutVP2) bindings[10]
        , (com.zenvetra.driver.module.home.widget.MarqueeTextView) bindings[5]
        , (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (androidx.viewpager2.widget.ViewPager2) bindings[11]
        );
    this.mboundView0 = (android.view.ViewGroup) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One dirty bit is enough because this layout declares no variables or observed fields.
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
      // This layout has no variables, so the value is ignored and every id is reported as set.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
