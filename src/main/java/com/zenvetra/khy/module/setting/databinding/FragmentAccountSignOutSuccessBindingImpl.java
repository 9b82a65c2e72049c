/*
 * Binds the sign-out-success fragment's views to its view model. The constructor maps the inflated
 * views into slots and registers the included title binding as a child. Changes are recorded as
 * bits in mDirtyFlags, guarded by the object's monitor. executeBindings then pushes the view
 * model's title data into the title binding and its click listener onto the exit button.
 * Invalidation, pending-state checks, the lifecycle owner and binding execution are all passed on
 * to the included title binding as well.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.zenvetra.khy.module.setting.BR;

/**
 * Dirty bits: 0x1 layoutTitle, 0x2 viewModel, 0x4 full rebind. Slots: 0 root, 1 exitButton
 * (btn_exit_app, tag binding_1), 2 included layout_title.
 */
public class FragmentAccountSignOutSuccessBindingImpl extends FragmentAccountSignOutSuccessBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Three slots for mapBindings; only the root (slot 0) has an include, whose binding lands in
    // slot 2.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
            new String[] {"layout_title"},
            new int[] {2},
            new int[] {com.zenvetra.khy.module.resource.R.layout.layout_title});
    // No view is found by id alone; the button is reached through its binding tag.
    sViewsWithIds = null;
  }
  /**
   * Starts with every bit set, until the constructor's invalidateAll narrows it to the full-rebind
   * bit 0x4.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentAccountSignOutSuccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentAccountSignOutSuccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the number of observed local fields: the included title binding is local field 0,
    // which onFieldChange dispatches on.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[1]
        , (com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding) bindings[2]
        );
    // Clears the binding tag mapBindings used to locate the button, now that it is held in a
    // field.
    this.exitButton.setTag(null);
    setContainedBinding(this.layoutTitle);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // Invalidating the child as well makes its own bindings rerun when
    // executeBindingsOn(layoutTitle) runs at the end of executeBindings.
    layoutTitle.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included binding counts as pending here, even when this binding's own
    // flags are zero.
    if (layoutTitle.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only viewModel is accepted; any other id returns false and changes nothing.
    if (BR.viewModel == variableId) {
      setViewModel((com.zenvetra.driver.module.setting.viewmodel.AccountSignOutSuccessViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.zenvetra.driver.module.setting.viewmodel.AccountSignOutSuccessViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
        // Sets 0x2, which lies inside the 0x6 mask, so the next executeBindings rereads both title
        // and listener.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    layoutTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLayoutTitle((com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutTitle(com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding LayoutTitle, int fieldId) {
    // Only a whole-object change of the included binding marks 0x1; any other field id returns
    // false. 0x1 lies outside the 0x6 mask, so on its own it does not reapply the title or
    // listener.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes a snapshot and clears the flags under the lock, so bits set while binding runs trigger
    // another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // viewModel
    com.zenvetra.driver.module.setting.viewmodel.AccountSignOutSuccessViewModel viewModel = this.viewModel;
    // viewModel.modelTitle
    com.zenvetra.driver.common.model.CustomTitleData viewModelModelTitle = null;
    // viewModel.safeListener
    com.zenvetra.driver.common.callback.OnSafeClickListener viewModelSafeListener = null;

    // 0x6 is viewModel (0x2) or full rebind (0x4). After setViewModel the flags are 0x2, and 0x2 &
    // 0x6 = 2, so the getters run.
    if ((dirtyFlags & 0x6L) != 0) {
      if (viewModel != null) {
        viewModelModelTitle = viewModel.getModelTitle();
        viewModelSafeListener = viewModel.getSafeListener();
      }
    }
    // With a null view model, both values stay null. This clears the title data and the exit
    // button's click listener.
    if ((dirtyFlags & 0x6L) != 0) {

      this.layoutTitle.setTitleData(viewModelModelTitle);
      this.exitButton.setOnClickListener(viewModelSafeListener);
    }
    // Runs the included title binding's own pending bindings after this binding's values are set.
    executeBindingsOn(layoutTitle);
  }
}
