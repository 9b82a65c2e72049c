/*
 * Binds activity_select_platform to a SelectPlatformViewModel, passing the view model's refresh
 * and load-more listener to the SmartRefreshLayout. setViewModel or invalidateAll sets a dirty bit
 * and requests a rebind. executeBindings then takes a snapshot of the bits, clears them and, if
 * either bit is set, reads the listener and applies it through DataBindingAdapterExtKt. Reads and
 * writes of mDirtyFlags happen under the instance lock so the two paths do not lose bits.
 */
package com.zenvetra.driver.module.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetra.driver.module.home.R;
import com.zenvetra.driver.module.home.BR;
import com.zenvetra.driver.module.home.viewmodel.SelectPlatformViewModel;
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener;
import com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt;

public class ActivitySelectPlatformBindingImpl extends ActivitySelectPlatformBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 2 to 9 come from view ids. Slot 0 is the root and slot 1 is refreshLayout, which has
    // no id entry here and is found by its tag, so mapBindings is told there are 10 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view_status, 2);
    sViewsWithIds.put(R.id.ry_title, 3);
    sViewsWithIds.put(R.id.img_back, 4);
    sViewsWithIds.put(R.id.txt_center_title, 5);
    sViewsWithIds.put(R.id.ll_search, 6);
    sViewsWithIds.put(R.id.tv_search, 7);
    sViewsWithIds.put(R.id.recyclerView, 8);
    sViewsWithIds.put(R.id.iv_scan_qrcode, 9);
  }
  @NonNull
  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ActivitySelectPlatformBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivitySelectPlatformBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in field order: 4 imgBack, 9 ivScanQrcode, 6 llSearch, 8 recyclerView, 3
    // ryTitle, 1 refreshLayout, 7 tvSearch, 5 txtCenterTitle, 2 viewStatus.
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (ImageView) bindings[9]
        , (LinearLayout) bindings[6]
        , (RecyclerView) bindings[8]
        , (RelativeLayout) bindings[3]
        , (SmartRefreshLayout) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[5]
        , (View) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The tag on refreshLayout is cleared once its slot is filled, just as the root's tag is
    // cleared above.
    this.refreshLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 stands for "everything" and is separate from the view model bit 0x1. The 0x3
        // mask in executeBindings covers both, so a full invalidation reads the listener again
        // even if no view model was set.
        mDirtyFlags = 0x2L;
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
        // Only BR.viewModel is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (BR.viewModel == variableId) {
            setViewModel((SelectPlatformViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SelectPlatformViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // The field is assigned before the bit is set, so a rebind that sees bit 0x1 also sees the
        // new view model.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    // Rebinding is requested, not done here; the listener reaches refreshLayout on the next
    // executeBindings pass.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a setViewModel that arrives during
      // binding sets its bit again and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
        SelectPlatformViewModel viewModel = mViewModel;
        OnSmartRefreshLoadMoreListener viewModelSmartRefreshLoadMoreListenerGetValue = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null view model the listener stays null and null is passed on. For
                // example, setViewModel(null) sets 0x1, 0x1 & 0x3 is nonzero, and the adapter
                // receives null.
                if (viewModel != null) {
                    // read viewModel.smartRefreshLoadMoreListener
                    viewModelSmartRefreshLoadMoreListenerGetValue = viewModel.getSmartRefreshLoadMoreListener();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DataBindingAdapterExtKt.setOnSmartRefreshLoadMoreListener(this.refreshLayout, viewModelSmartRefreshLoadMoreListenerGetValue);
        }
  }
}
