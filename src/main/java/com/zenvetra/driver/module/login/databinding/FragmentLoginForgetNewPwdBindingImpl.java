/*
 * Keeps a password-reset form in step with a LoginForgetNewPwdViewModel through dirty bits in
 * mDirtyFlags, guarded by synchronizing on this. setViewModel and the three observable-field
 * callbacks set bits and request a rebind; executeBindings snapshots and clears them, re-reads
 * only the affected values and writes the hint visibility, button enabled state, password text,
 * text watcher and click listener. Text typed into passwordEdit flows back through
 * passwordEditTextAttrChanged into the view model's password field.
 */
package com.zenvetra.driver.module.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.login.BR;
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher;

public class FragmentLoginForgetNewPwdBindingImpl extends FragmentLoginForgetNewPwdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; the id-only tips view takes slot 5.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zenvetra.driver.module.login.R.id.txt_input_tips, 5);
    }
    // views
    @NonNull
    private final android.widget.TextView pwdHintText;

    public FragmentLoginForgetNewPwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root, 1 clearImage, 2 passwordEdit, 3 pwdHintText, 4 nextButton, 5
        // tipsText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentLoginForgetNewPwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the observable slot count, matching local field ids 0 to 2.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[4]
            , (com.mellavex.materialedittext.MaterialEditText) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        this.nextButton.setTag(null);
        this.passwordEdit.setTag(null);
        this.clearImage.setTag(null);
        // pwdHintText is kept private here, as only this class writes its visibility.
        this.pwdHintText = (android.widget.TextView) bindings[3];
        this.pwdHintText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 4 (0x10) is part of every mask used in executeBindings, so it makes the
                // first pass run every branch.
                mDirtyFlags = 0x10L;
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
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.login.viewmodel.LoginForgetNewPwdViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.login.viewmodel.LoginForgetNewPwdViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in masks 0x1f, 0x18, 0x19, 0x1a and 0x1c, so replacing the model re-reads all
            // values but does not re-attach the inverse watcher guarded by 0x10.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the updateRegistration calls: 0 hint visibility, 1 hasCheck, 2 password.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPwdHintVisibility((com.zenvetra.driver.common.callback.databind.IntObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelHasCheck((com.zenvetra.driver.common.callback.databind.BooleanObservableField) object, fieldId);
            case 2 :
                return onChangeViewModelPassword((com.zenvetra.driver.common.callback.databind.StringObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPwdHintVisibility(com.zenvetra.driver.common.callback.databind.IntObservableField ViewModelPwdHintVisibility, int fieldId) {
        // Only whole-value changes (BR._all) mark the slot dirty.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasCheck(com.zenvetra.driver.common.callback.databind.BooleanObservableField ViewModelHasCheck, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(com.zenvetra.driver.common.callback.databind.StringObservableField ViewModelPassword, int fieldId) {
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
            // Snapshot and clear under the lock so changes made during the pass trigger another
            // rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenvetra.driver.module.login.viewmodel.LoginForgetNewPwdViewModel viewModel = mViewModel;
        int viewModelPwdHintVisibility = 0;
        java.lang.String viewModelPassword = null;
        AfterTextWatcher viewModelWatcher = null;
        com.zenvetra.driver.common.callback.OnSafeClickListener viewModelSafeListener = null;
        boolean viewModelHasCheck = false;
        com.zenvetra.driver.common.callback.databind.IntObservableField viewModelPwdHintVisibilityGet = null;
        com.zenvetra.driver.common.callback.databind.BooleanObservableField viewModelHasCheckField = null;
        com.zenvetra.driver.common.callback.databind.StringObservableField viewModelPasswordField = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            // Watcher and listener are plain getters, read only when the model is replaced or on
            // the first pass.
            if ((dirtyFlags & 0x18L) != 0) {
                if (viewModel != null) {
                    // read viewModel.watcher
                    viewModelWatcher = viewModel.getWatcher();
                    // read viewModel.safeListener
                    viewModelSafeListener = viewModel.getSafeListener();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.pwdHintVisibility
                    viewModelPwdHintVisibilityGet = viewModel.getPwdHintVisibility();
                }
                // Moves the slot-0 listener to the current field; a null field just drops the old
                // one.
                updateRegistration(0, viewModelPwdHintVisibilityGet);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.pwdHintVisibility.get())
                viewModelPwdHintVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPwdHintVisibilityGet != null ? viewModelPwdHintVisibilityGet.get() : null);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasCheck
                    viewModelHasCheckField = viewModel.getHasCheck();
                }
                updateRegistration(1, viewModelHasCheckField);

                // A null Boolean becomes false, leaving the next button disabled.
                viewModelHasCheck = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasCheckField != null ? viewModelHasCheckField.get() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPasswordField = viewModel.getPassword();
                }
                updateRegistration(2, viewModelPasswordField);

                if (viewModelPasswordField != null) {
                    viewModelPassword = viewModelPasswordField.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x18L) != 0) {
            // The same listener serves both nextButton and clearImage, so it must tell them apart
            // by the clicked view.
            this.nextButton.setOnClickListener(viewModelSafeListener);
            this.passwordEdit.addTextChangedListener(viewModelWatcher);
            this.clearImage.setOnClickListener(viewModelSafeListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.nextButton.setEnabled(viewModelHasCheck);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEdit, viewModelPassword);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Attached only on the initial pass so edits reach the view model through
            // passwordEditTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordEditTextAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.pwdHintText.setVisibility(viewModelPwdHintVisibility);
        }
    }
    // Listener Stub Implementations
    private androidx.databinding.InverseBindingListener passwordEditTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEdit);
            // Setting password fires onChangeViewModelPassword, which sets bit 0x4 and schedules
            // the text to be written back into passwordEdit.
            com.zenvetra.driver.module.login.viewmodel.LoginForgetNewPwdViewModel viewModel = mViewModel;
            if (viewModel != null) {
                com.zenvetra.driver.common.callback.databind.StringObservableField viewModelPassword = viewModel.getPassword();
                if (viewModelPassword != null) {
                    viewModelPassword.set(text);
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.pwdHintVisibility
        flag 1 (0x2L): viewModel.hasCheck
        flag 2 (0x4L): viewModel.password
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
