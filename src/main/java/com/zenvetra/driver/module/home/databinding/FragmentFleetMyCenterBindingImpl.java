package com.zenvetra.driver.module.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.R;

/**
 * Ids of fragment_fleet_my_center: the header (view_title_bar, iv_avatar, tv_name, iv_role_tag,
 * tv_phone), the platform row (ll_platform_select, tv_platform, iv_platform_arrow), the role switch
 * (ll_switch_role, tv_switch_role), the individual business row (rl_individual_business,
 * tv_individual_business, tv_company_name) and the two grids (rv_base_info, rv_assistant) inside
 * smartRefreshLayout. No expressions are bound, so a rebind only clears the dirty flags.
 */
public class FragmentFleetMyCenterBindingImpl extends FragmentFleetMyCenterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot 0 is the root and the ids below take slots 1 to 16, hence the size 17 passed to
   * mapBindings. The constructor casts by these slots, so both places must change together.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.view_title_bar, 1);
    sViewsWithIds.put(R.id.smartRefreshLayout, 2);
    sViewsWithIds.put(R.id.iv_avatar, 3);
    sViewsWithIds.put(R.id.tv_name, 4);
    sViewsWithIds.put(R.id.iv_role_tag, 5);
    sViewsWithIds.put(R.id.tv_phone, 6);
    sViewsWithIds.put(R.id.ll_platform_select, 7);
    sViewsWithIds.put(R.id.tv_platform, 8);
    sViewsWithIds.put(R.id.iv_platform_arrow, 9);
    sViewsWithIds.put(R.id.ll_switch_role, 10);
    sViewsWithIds.put(R.id.tv_switch_role, 11);
    sViewsWithIds.put(R.id.rl_individual_business, 12);
    sViewsWithIds.put(R.id.tv_individual_business, 13);
    sViewsWithIds.put(R.id.tv_company_name, 14);
    sViewsWithIds.put(R.id.rv_base_info, 15);
    sViewsWithIds.put(R.id.rv_assistant, 16);
  }

  // views
  @NonNull
  private final android.view.ViewGroup mboundView0;

  /**
   * Starts with every bit set so the binding counts as pending until the first invalidateAll or
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  public FragmentFleetMyCenterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private FragmentFleetMyCenterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No observable fields are tracked, so the local field count is 0.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.RelativeLayout) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[16]
        , (androidx.recyclerview.widget.RecyclerView) bindings[15]
        , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[11]
        , (android.view.View) bindings[1]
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
