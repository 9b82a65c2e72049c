package com.zenvetra.khy.module.setting.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zenvetra.driver.common.callback.OnSafeClickListener;
import com.zenvetra.driver.common.model.CustomTitleData;
import com.zenvetra.driver.module.setting.viewmodel.AccountSignOutViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;
import com.zenvetra.khy.module.setting.BR;
import com.zenvetra.khy.module.setting.R;

/**
 * Dirty bits: 0x1 hasCheck, 0x2 layoutTitle, 0x4 viewModel, 0x8 full rebind. Slots: 0 root, 1
 * confirmButton (btn_sign_out, tag binding_1), 2 included layout_title, 3 to 13 views found by id.
 */
public class FragmentAccountSignOutBindingImpl extends FragmentAccountSignOutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // 14 slots in total: the root ConstraintLayout is slot 0 and the included title layout is slot
    // 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(0, 
        new String[] {"layout_title"},
        new int[] {2},
        new int[] {com.zenvetra.khy.module.resource.R.layout.layout_title});
    // Views that have ids but no expressions get slots 3 to 13, so they can still be exposed as
    // fields.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cb_agree, 3);
    sViewsWithIds.put(R.id.txt_title, 4);
    sViewsWithIds.put(R.id.txt_subtitle, 5);
    sViewsWithIds.put(R.id.txt_tip, 6);
    sViewsWithIds.put(R.id.txt_warning, 7);
    sViewsWithIds.put(R.id.txt_notice, 8);
    sViewsWithIds.put(R.id.txt_detail, 9);
    sViewsWithIds.put(R.id.txt_link, 10);
    sViewsWithIds.put(R.id.txt_footer, 11);
    sViewsWithIds.put(R.id.txt_hint, 12);
    sViewsWithIds.put(R.id.txt_label, 13);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts as all bits set, then the constructor's invalidateAll sets it to 0x8.
   */
  private long mDirtyFlags = -1L;

  public FragmentAccountSignOutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 14 must equal the slot count given to sIncludes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private FragmentAccountSignOutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Observable slots: 0 hasCheck, 1 layoutTitle. The bindings indices must match the slots
    // filled by mapBindings.
    super(bindingComponent, root, 2
        , (Button) bindings[1]
        , (CheckBox) bindings[3]
        , (LayoutTitleBinding) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        , (TextView) bindings[13]
        );
    this.confirmButton.setTag(null);
    // Registers the included title binding so its changes arrive as localFieldId 1.
    setContainedBinding(this.layoutTitle);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Every mask in executeBindings contains 0x8, so a full invalidate reruns every block.
        mDirtyFlags = 0x8L;
    }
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
    if (layoutTitle.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only viewModel is a variable of this layout. Any other id returns false.
    if (BR.viewModel == variableId) {
      setViewModel((AccountSignOutViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable AccountSignOutViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // Masks 0xd and 0xc both contain 0x4, so a new view model refreshes every block.
      mDirtyFlags |= 0x4L;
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
    // localFieldId is the slot passed to updateRegistration. Returning true requests a rebind.
    switch (localFieldId) {
      case 0 :
        return onHasCheckChanged((ObservableBoolean) object, fieldId);
      case 1 :
        return onLayoutTitleChanged((LayoutTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onHasCheckChanged(ObservableBoolean ViewModelHasCheck, int fieldId) {
    // Only a BR._all notification marks the slot dirty; other field ids are ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onLayoutTitleChanged(LayoutTitleBinding LayoutTitle, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        // 0x2 is in no executeBindings mask. Title changes are applied by executeBindingsOn at
        // the end.
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so a change that arrives during binding sets fresh bits
      // for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ObservableBoolean viewModelHasCheck = null;
    boolean viewModelHasCheckGet = false;
    CustomTitleData viewModelModelTitle = null;
    OnSafeClickListener viewModelSafeListener = null;
    AccountSignOutViewModel viewModel = this.viewModel;

    // 0xd = hasCheck 0x1 | viewModel 0x4 | all 0x8.
    if ((dirtyFlags & 0xdL) != 0) {

        if (viewModel != null) {
          // read viewModel.hasCheck
          viewModelHasCheck = viewModel.getHasCheck();
        }
        // Runs even with null, so the observable from a previous view model is released.
        updateRegistration(0, viewModelHasCheck);

        if (viewModelHasCheck != null) {
          // read viewModel.hasCheck.get()
          viewModelHasCheckGet = viewModelHasCheck.get();
        }
    }
    // 0xc = viewModel | all. These getters are not observed, so they refresh only when the view
    // model is replaced or everything is invalidated.
    if ((dirtyFlags & 0xcL) != 0) {

        if (viewModel != null) {
          // read viewModel.modelTitle
          viewModelModelTitle = viewModel.getModelTitle();
          // read viewModel.safeListener
          viewModelSafeListener = viewModel.getSafeListener();
        }
    }

    // The sign-out button stays disabled until the agreement is checked.
    if ((dirtyFlags & 0xdL) != 0) {

      this.confirmButton.setEnabled(viewModelHasCheckGet);
    }
    if ((dirtyFlags & 0xcL) != 0) {

      this.confirmButton.setOnClickListener(viewModelSafeListener);
      this.layoutTitle.setTitleData(viewModelModelTitle);
    }
    // Runs the included title layout's pending bindings after its title data was set above.
    executeBindingsOn(layoutTitle);
  }
}
