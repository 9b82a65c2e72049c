/*
 * Concrete binding for the replace-phone screen: it maps the inflated views, keeps a bit set of
 * what changed, and on each binding pass pushes ReplacePhoneViewModel values into the views.
 * Setting the view model, or a change in its observed phone number or check flag, sets a dirty bit
 * and requests a rebind. executeBindings then snapshots and clears the bits and updates only the
 * views that depend on the bits that were set. Text typed into the two edit fields flows the other
 * way, through the inverse listeners into the view model. The included title binding is
 * invalidated, checked and executed alongside this one.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.zenvetra.driver.common.callback.OnSafeClickListener;
import com.zenvetra.driver.common.callback.databind.BooleanObservableField;
import com.zenvetra.driver.common.callback.databind.StringObservableField;
import com.zenvetra.driver.common.model.CustomTitleData;
import com.zenvetra.driver.module.setting.viewmodel.ReplacePhoneViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher;
import com.zenvetra.khy.module.resource.widget.EditTextClear;
import com.zenvetra.khy.module.resource.widget.VerCodeTimerViewWithBorder;
import com.zenvetra.khy.module.setting.BR;
import com.zenvetra.khy.module.setting.R;

public class ActivityReplacePhoneBindingImpl extends ActivityReplacePhoneBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root, which includes layout_title as slot 6; slots 7 to 11 hold the id-only
    // views, and the tagged views fill slots 1 to 5, for 12 slots in all.
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    sIncludes.setIncludes(0, 
        new String[] {"layout_title"},
        new int[] {6},
        new int[] {com.zenvetra.khy.module.resource.R.layout.layout_title});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.txt_old_phone_tips, 7);
    sViewsWithIds.put(R.id.txt_phone_tips, 8);
    sViewsWithIds.put(R.id.line1, 9);
    sViewsWithIds.put(R.id.txt_ver_code_tips, 10);
    sViewsWithIds.put(R.id.line2, 11);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Pulls the current text of etVerCode into the view model whenever the text watcher installed in
   * executeBindings reports a change; with no view model set, the text is not stored.
   */
  private InverseBindingListener verCodeListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String verCode = TextViewBindingAdapter.getTextString(etVerCode);
      ReplacePhoneViewModel vm = viewModel;
      if (vm != null) {
        vm.setVerCode(verCode);
      }
    }
  };
  private InverseBindingListener phoneListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String phone = TextViewBindingAdapter.getTextString(etNewPhone);
      ReplacePhoneViewModel vm = viewModel;
      if (vm != null) {
        vm.setNewPhoneNumber(phone);
      }
    }
  };
  /**
   * Bits: 0x1 is the phone number field, 0x2 the check flag, 0x4 the title binding, 0x8 the view
   * model and 0x10 a full refresh. The starting value of -1 marks everything dirty until the
   * constructor's invalidateAll replaces it.
   */
  private long mDirtyFlags = -1L;

  public ActivityReplacePhoneBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ActivityReplacePhoneBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 is the number of observable slots, matching cases 0 to 2 in onFieldChange; the casts
    // follow the slot numbers from mapBindings, e.g. slot 5 is btnNext and slot 6 the included
    // title binding.
    super(bindingComponent, root, 3
        , (Button) bindings[5]
        , (EditTextClear) bindings[3]
        , (EditTextClear) bindings[2]
        , (View) bindings[9]
        , (View) bindings[11]
        , (LayoutTitleBinding) bindings[6]
        , (TextView) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (VerCodeTimerViewWithBorder) bindings[4]
        , (TextView) bindings[10]
        );
    // Clears the tags mapBindings used to find these views; setRootTag then marks the root so this
    // binding can be found from it.
    this.btnNext.setTag(null);
    this.etVerCode.setTag(null);
    this.etNewPhone.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setContainedBinding(this.layoutTitle);
    this.txtOldPhone.setTag(null);
    this.timerVerCode.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning 0x10 instead of ORing it is enough, because every mask tested in
        // executeBindings includes 0x10, so a full refresh reruns every block.
        mDirtyFlags = 0x10L;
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
    // Only BR.viewModel is accepted; any other id returns false and leaves the binding unchanged.
    if (BR.viewModel == variableId) {
      setViewModel((ReplacePhoneViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ReplacePhoneViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // 0x8 falls in the masks 0x19, 0x1a and 0x18, so a new view model refreshes the old-phone
      // text, the button state and the listeners and texts, but not the text watcher setup, which
      // needs 0x10.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Forwarded so the included title binding observes with the same lifecycle owner.
    super.setLifecycleOwner(lifecycleOwner);
    layoutTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match updateRegistration in executeBindings: 0 is the phone number field, 1 the
    // check flag and 2 the title binding. Each handler sets its bit and returns true only when
    // fieldId is BR._all.
    switch (localFieldId) {
      case 0 :
        return onPhoneNumberChanged((StringObservableField) object, fieldId);
      case 1 :
        return onHasCheckChanged((BooleanObservableField) object, fieldId);
      case 2 :
        return onLayoutTitleChanged((LayoutTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onPhoneNumberChanged(StringObservableField ModelPhoneNumberStr, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onHasCheckChanged(BooleanObservableField ModelHasCheck, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onLayoutTitleChanged(LayoutTitleBinding LayoutTitle, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so a change arriving during the pass sets fresh bits
      // for the next rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AfterTextWatcher codeWatcherViewModelGet = null;
    java.lang.String viewModelPhoneNumberStrGet = null;
    Boolean viewModelHasCheckGet = null;
    BooleanObservableField viewModelHasCheck = null;
    AfterTextWatcher phoneWatcherViewModelGet = null;
    java.lang.String viewModelVerCodeGet = null;
    CustomTitleData viewModelGetModelTitle = null;
    java.lang.String viewModelNewPhoneNumberGet = null;
    StringObservableField viewModelPhoneNumberStr = null;
    ReplacePhoneViewModel viewModel = this.viewModel;
    boolean viewModelHasCheckGetGet = false;
    OnSafeClickListener viewModelGetSafeListener = null;

    // Example: a change in the phone number field sets 0x1, and 0x1 & 0x19 is non-zero, so only
    // this block and the txtOldPhone update run again.
    if ((dirtyFlags & 0x19L) != 0) {


        if (viewModel != null) {
          // read viewModel.phoneNumberStr
          viewModelPhoneNumberStr = viewModel.getPhoneNumberStr();
        }
        // Registers the current field in slot 0 in place of any earlier one, so later changes
        // reach onPhoneNumberChanged; a null field ends the observation.
        updateRegistration(0, viewModelPhoneNumberStr);


        if (viewModelPhoneNumberStr != null) {
          // read viewModel.phoneNumberStr.get()
          viewModelPhoneNumberStrGet = viewModelPhoneNumberStr.get();
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {


        if (viewModel != null) {
          // read viewModel.hasCheck
          viewModelHasCheck = viewModel.getHasCheck();
        }
        updateRegistration(1, viewModelHasCheck);


        if (viewModelHasCheck != null) {
          // read viewModel.hasCheck.get()
          viewModelHasCheckGet = viewModelHasCheck.get();
        }


        // a missing value counts as false
        viewModelHasCheckGetGet = ViewDataBinding.safeUnbox(viewModelHasCheckGet);
    }
    if ((dirtyFlags & 0x18L) != 0) {



        if (viewModel != null) {
          // read viewModel.codeWatcher
          codeWatcherViewModelGet = viewModel.getCodeWatcher();
          // read viewModel.phoneWatcher
          phoneWatcherViewModelGet = viewModel.getPhoneWatcher();
          // read viewModel.verCode
          viewModelVerCodeGet = viewModel.getVerCode();
          // read viewModel.modelTitle
          viewModelGetModelTitle = viewModel.getModelTitle();
          // read viewModel.newPhoneNumber
          viewModelNewPhoneNumberGet = viewModel.getNewPhoneNumber();
          // read viewModel.safeListener
          viewModelGetSafeListener = viewModel.getSafeListener();
        }
    }

    if ((dirtyFlags & 0x1aL) != 0) {

      // The button stays disabled while the check flag or the view model is missing.
      this.btnNext.setEnabled(viewModelHasCheckGetGet);
    }
    if ((dirtyFlags & 0x18L) != 0) {

      // The same listener serves both the next button and the code timer.
      this.btnNext.setOnClickListener(viewModelGetSafeListener);
      this.etVerCode.addTextChangedListener(codeWatcherViewModelGet);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etVerCode, viewModelVerCodeGet);
      this.etNewPhone.addTextChangedListener(phoneWatcherViewModelGet);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etNewPhone, viewModelNewPhoneNumberGet);
      this.layoutTitle.setTitleData(viewModelGetModelTitle);
      this.timerVerCode.setOnClickListener(viewModelGetSafeListener);
    }
    if ((dirtyFlags & 0x10L) != 0) {

      // Installed only on a full refresh; each text change calls the inverse listener, so typed
      // text flows back into the view model.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etVerCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, verCodeListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etNewPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneListener);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtOldPhone, viewModelPhoneNumberStrGet);
    }
    // Runs the included title binding's pending work after this binding's own.
    executeBindingsOn(layoutTitle);
  }
}
