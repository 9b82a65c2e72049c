/*
 * Keeps a login screen's views in step with a LoginViewModel and an included footer binding, using
 * the bit mask mDirtyFlags as shared state guarded by synchronizing on this. The view-model setter
 * and the observable-field callbacks only set bits and request a rebind. executeBindings later
 * snapshots and clears the mask, re-reads just the view-model values whose bits are set, and
 * pushes them into the button, phone input, title, logo image and footer. Text typed into the
 * phone input flows back through phoneInputTextAttrChanged into the view model's phone number
 * field.
 */
package com.zenvetra.driver.module.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.login.BR;
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the ten binding slots; the footer layout is included under the root (slot 0)
        // and lands in slot 5, which the constructor casts to LayoutLoginContentFooterBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"layout_login_content_footer"},
            new int[] {5},
            new int[] {com.zenvetra.driver.module.login.R.layout.layout_login_content_footer});
        // Views that have ids but no expressions get slots 6 to 9 so mapBindings still collects
        // them; these indices must match the casts passed to super.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zenvetra.driver.module.login.R.id.txt_login_tips, 6);
        sViewsWithIds.put(com.zenvetra.driver.module.login.R.id.txt_phone_tips, 7);
        sViewsWithIds.put(com.zenvetra.driver.module.login.R.id.fix_bug_view, 8);
        sViewsWithIds.put(com.zenvetra.driver.module.login.R.id.txt_login_pw, 9);
    }

    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a ten-element array: 0 is the root, 1 to
        // 4 the bound views, 5 the footer and 6 to 9 the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots, matching local field ids 0 to 4 in
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[4]
            , (com.mellavex.materialedittext.MaterialEditText) bindings[3]
            , (android.view.View) bindings[8]
            , (com.allen.library.CircleImageView) bindings[1]
            , (com.zenvetra.driver.module.login.databinding.LayoutLoginContentFooterBinding) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags that mapBindings used to locate these views, leaving the tag free for
        // other code.
        this.loginButton.setTag(null);
        this.phoneInput.setTag(null);
        this.profileImage.setTag(null);
        // Links the footer binding to this one before the first rebind, so its bindings run
        // through executeBindingsOn below.
        setContainedBinding(this.footer);
        this.rootLayout.setTag(null);
        this.titleTextView.setTag(null);
        setRootTag(root);
        // Forces the first pass to write every value into the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 6 (0x40) is part of every mask tested in executeBindings, so this single
                // bit makes every branch run; assigning rather than OR-ing is enough for that
                // reason.
                mDirtyFlags = 0x40L;
        }
        // The footer keeps its own dirty flags, so it must be invalidated separately.
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the footer counts too, since it is executed as part of this binding.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is known here; any other id returns false without a change.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.login.viewmodel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.login.viewmodel.LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 appears in every mask except the initial-only 0x40, so replacing the view
            // model re-reads and rewrites all view-model values.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.footer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration; each case casts to the type
        // registered in that slot.
        switch (localFieldId) {
            case 0 :
                return onChangeFooter((com.zenvetra.driver.module.login.databinding.LayoutLoginContentFooterBinding) object, fieldId);
            case 1 :
                return onChangeViewModelBtnMode((com.zenvetra.driver.common.callback.databind.StringObservableField) object, fieldId);
            case 2 :
                return onChangeViewModelHasCheck((com.zenvetra.driver.common.callback.databind.BooleanObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelPhoneNumber((com.zenvetra.driver.common.callback.databind.StringObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelCompanyLogoUrl((com.zenvetra.driver.common.callback.databind.StringObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFooter(com.zenvetra.driver.module.login.databinding.LayoutLoginContentFooterBinding Footer, int fieldId) {
        // Only a whole-value change (BR._all) marks the slot dirty; other property ids return
        // false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBtnMode(com.zenvetra.driver.common.callback.databind.StringObservableField ViewModelBtnMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasCheck(com.zenvetra.driver.common.callback.databind.BooleanObservableField ViewModelHasCheck, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhoneNumber(com.zenvetra.driver.common.callback.databind.StringObservableField ViewModelPhoneNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCompanyLogoUrl(com.zenvetra.driver.common.callback.databind.StringObservableField ViewModelCompanyLogoUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenvetra.driver.module.login.viewmodel.LoginViewModel viewModel = mViewModel;
        AfterTextWatcher viewModelWatcher = null;
        java.lang.String viewModelBtnMode = null;
        com.zenvetra.driver.common.callback.OnSafeClickListener viewModelSafeListener = null;
        boolean viewModelHasCheck = false;
        java.lang.String viewModelPhoneNumber = null;
        java.lang.String viewModelCompanyLogoUrl = null;
        int viewModelErrorLogo = 0;
        java.lang.String viewModelLoginTitle = null;
        com.zenvetra.driver.common.callback.databind.StringObservableField viewModelBtnModeField = null;
        com.zenvetra.driver.common.callback.databind.BooleanObservableField viewModelHasCheckField = null;
        com.zenvetra.driver.common.callback.databind.StringObservableField viewModelPhoneNumberField = null;
        com.zenvetra.driver.common.callback.databind.StringObservableField viewModelCompanyLogoUrlField = null;

        // 0x7e covers bits 1 to 6; when only the footer bit is set, no view-model value is read.
        if ((dirtyFlags & 0x7eL) != 0) {

            // Watcher, title and listener are plain getters, not observable fields, so they are
            // re-read only when the view model is replaced or on the initial pass.
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModel != null) {
                    // read viewModel.watcher
                    viewModelWatcher = viewModel.getWatcher();
                    // read viewModel.loginTitle
                    viewModelLoginTitle = viewModel.getLoginTitle();
                    // read viewModel.safeListener
                    viewModelSafeListener = viewModel.getSafeListener();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                if (viewModel != null) {
                    // read viewModel.btnMode
                    viewModelBtnModeField = viewModel.getBtnMode();
                }
                // Moves the slot-1 listener to the current field object; when the view model is
                // null the field stays null and the old listener is dropped.
                updateRegistration(1, viewModelBtnModeField);

                if (viewModelBtnModeField != null) {
                    viewModelBtnMode = viewModelBtnModeField.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasCheck
                    viewModelHasCheckField = viewModel.getHasCheck();
                }
                updateRegistration(2, viewModelHasCheckField);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasCheck)
                viewModelHasCheck = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasCheckField != null ? viewModelHasCheckField.get() : null);
            }
            if ((dirtyFlags & 0x70L) != 0) {
                if (viewModel != null) {
                    // read viewModel.errorLogo
                    viewModelErrorLogo = viewModel.getErrorLogo();
                    // read viewModel.companyLogoUrl
                    viewModelCompanyLogoUrlField = viewModel.getCompanyLogoUrl();
                }
                updateRegistration(4, viewModelCompanyLogoUrlField);

                if (viewModelCompanyLogoUrlField != null) {
                    viewModelCompanyLogoUrl = viewModelCompanyLogoUrlField.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                if (viewModel != null) {
                    // read viewModel.phoneNumber
                    viewModelPhoneNumberField = viewModel.getPhoneNumber();
                }
                updateRegistration(3, viewModelPhoneNumberField);

                if (viewModelPhoneNumberField != null) {
                    viewModelPhoneNumber = viewModelPhoneNumberField.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x64L) != 0) {
            this.loginButton.setEnabled(viewModelHasCheck);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginButton, viewModelBtnMode);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.phoneInput.addTextChangedListener(viewModelWatcher);
            this.footer.setSafeListener(viewModelSafeListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTextView, viewModelLoginTitle);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneInput, viewModelPhoneNumber);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The inverse-binding listener is attached only on the initial pass, since flag 0x40
            // is set only by invalidateAll.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneInputTextAttrChanged);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // Passes the logo URL with the error drawable id; with no view model these are null
            // and 0.
            com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.loadImage(this.profileImage, viewModelCompanyLogoUrl, viewModelErrorLogo);
        }
        // The footer's own pending bindings run after this binding's, in the same pass.
        executeBindingsOn(footer);
    }
    // Listener Stub Implementations
    private androidx.databinding.InverseBindingListener phoneInputTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumber
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneInput);
            // Writing the text into phoneNumber fires onChangeViewModelPhoneNumber, which sets bit
            // 0x8 and schedules a pass that writes the value back into phoneInput.
            com.zenvetra.driver.module.login.viewmodel.LoginViewModel viewModel = mViewModel;
            if (viewModel != null) {
                com.zenvetra.driver.common.callback.databind.StringObservableField viewModelPhoneNumber = viewModel.getPhoneNumber();
                if (viewModelPhoneNumber != null) {
                    viewModelPhoneNumber.set(text);
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): footer
        flag 1 (0x2L): viewModel.btnMode
        flag 2 (0x4L): viewModel.hasCheck
        flag 3 (0x8L): viewModel.phoneNumber
        flag 4 (0x10L): viewModel.companyLogoUrl
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
