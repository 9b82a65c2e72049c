/*
 * Keeps the password-change screen's views and a RevisePasswordViewModel in sync in both
 * directions. Setters and field-change handlers only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits, re-reads just the view model fields they
 * mark, and pushes the values to the views before binding the included title layout. Text typed
 * into the code and new-password fields flows back through the two InverseBindingListener fields
 * into the view model's observable strings, which then mark their own bits dirty. Bits 0x1 to 0x20
 * track the six observed fields, 0x40 the view model and 0x80 a full invalidation.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.zenvetra.driver.common.callback.databind.BooleanObservableField;
import com.zenvetra.driver.common.callback.databind.IntObservableField;
import com.zenvetra.driver.common.callback.databind.StringObservableField;
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher;
import com.zenvetra.khy.module.setting.BR;
import com.zenvetra.khy.module.setting.R;

public class ActivityRevisePasswordBindingImpl extends ActivityRevisePasswordBinding {

    /**
     * Describes the one include: the root at binding index 0 holds the layout_title include,
     * stored at index 7. The size 13 matches the slot count passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views with no data expressions to binding slots 8 to 12, so mapBindings still
     * hands them to the superclass constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Copies etVerCode's current text into viewModel.verCode, and does nothing while the view
     * model or that field is null. Setting the field reaches onChangeViewModelVerCode, which marks
     * bit 0x4, so the value is later written back to etVerCode.
     */
    private InverseBindingListener verCodeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.verCode.get()
            String viewModelVerCodeGet = TextViewBindingAdapter.getTextString(etVerCode);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.verCode != null
            boolean viewModelVerCodeJavaLangObjectNull = false;
            // viewModel
            com.zenvetra.driver.module.setting.viewmodel.RevisePasswordViewModel viewModel = mViewModel;
            // viewModel.verCode
            androidx.databinding.ObservableField<java.lang.String> viewModelVerCode = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelVerCode = viewModel.getVerCode();

                viewModelVerCodeJavaLangObjectNull = (viewModelVerCode) != (null);
                if (viewModelVerCodeJavaLangObjectNull) {

                    viewModelVerCode.set(((java.lang.String) (viewModelVerCodeGet)));
                }
            }
        }
    };
    /**
     * Does the same round trip as verCodeListener, but for etNewPassword and viewModel.password,
     * whose change marks bit 0x8.
     */
    private InverseBindingListener passwordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.get()
            String viewModelPasswordGet = TextViewBindingAdapter.getTextString(etNewPassword);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;
            // viewModel
            com.zenvetra.driver.module.setting.viewmodel.RevisePasswordViewModel viewModel = mViewModel;
            // viewModel.password
            androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {

                    viewModelPassword.set(((java.lang.String) (viewModelPasswordGet)));
                }
            }
        }
    };
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll replaces the value with 0x80.
     */
    private long mDirtyFlags = -1L;
    /**
     * Local field ids 0 to 5 serve as the slots for updateRegistration and as the switch keys in
     * onFieldChange. Ids 3, 4 and 5 (password, hasCheck, layoutTitle) appear as bare numbers, and
     * the count of 6 matches the value passed to super.
     */
    private static final int LOCAL_FIELD_PHONENUMBERSTR = 0;
    private static final int LOCAL_FIELD_PWDHINTVISIBILITY = 1;
    private static final int LOCAL_FIELD_VERCODE = 2;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0,
                new String[] {"layout_title"},
                new int[] {7},
                new int[] {com.zenvetra.khy.module.resource.R.layout.layout_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_old_phone_tips, 8);
        sViewsWithIds.put(R.id.txt_ver_code_tips, 9);
        sViewsWithIds.put(R.id.line1, 10);
        sViewsWithIds.put(R.id.txt_pw_tips, 11);
        sViewsWithIds.put(R.id.line2, 12);
    }

    /**
     * mapBindings walks the root and fills a 13-slot array using sIncludes and sViewsWithIds, then
     * the private constructor picks views out of it.
     */
    public ActivityRevisePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityRevisePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts fix which array slot feeds which view, so slot numbers here must stay
        // consistent with sIncludes and sViewsWithIds.
        super(bindingComponent, root, 6,
              (android.widget.Button) bindings[6], (com.zenvetra.khy.module.resource.widget.EditTextClear) bindings[2]
              , (com.zenvetra.khy.module.resource.widget.EditTextPwd) bindings[4], (android.view.View) bindings[10]
              , (android.view.View) bindings[12], (com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding) bindings[7]
              , (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[8]
              , (android.widget.TextView) bindings[11], (com.zenvetra.khy.module.resource.widget.VerCodeTimerViewWithBorder) bindings[3]
              , (android.widget.TextView) bindings[9]);
        // Clears the tags that mapBindings used to locate the bound views.
        this.btnNext.setTag(null);
        this.etVerCode.setTag(null);
        this.etNewPassword.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the included title binding to this one as its container.
        setContainedBinding(this.layoutTitle);
        this.txtFirst.setTag(null);
        this.txtSecond.setTag(null);
        this.timerVerCode.setTag(null);
        setRootTag(root);
        // Forces a first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x80 alone hits every mask in executeBindings, so
            // everything is re-read, including the text-watcher setup guarded by 0x80.
            mDirtyFlags = 0x80L;
        }
        // The included title binding keeps its own flags, so it is invalidated separately.
        layoutTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Bindings are pending if this binding or the included title binding has dirty bits.
        synchronized (this) {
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
        // Only the viewModel variable id is accepted; any other id returns false and the value is
        // ignored.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.setting.viewmodel.RevisePasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.setting.viewmodel.RevisePasswordViewModel ViewModel) {
        // A null view model is allowed; executeBindings then falls back to null, 0 and false for
        // every value.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x40 is in every per-field mask, so a new view model re-reads and re-registers
            // all of its observed fields.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding is given the same lifecycle owner.
        layoutTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case LOCAL_FIELD_PHONENUMBERSTR :
                return onChangeViewModelPhoneNumberStr((StringObservableField) object, fieldId);
            case LOCAL_FIELD_PWDHINTVISIBILITY :
                return onChangeViewModelPwdHintVisibility((IntObservableField) object, fieldId);
            case LOCAL_FIELD_VERCODE :
                return onChangeViewModelVerCode((StringObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((StringObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelHasCheck((BooleanObservableField) object, fieldId);
            case 5 :
                return onChangeLayoutTitle((com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only when fieldId equals BR._all. It ORs in its own bit (0x1, 0x2, 0x4,
     * 0x8, 0x10, 0x20 in order) and returns true; any other fieldId marks nothing.
     */
    private boolean onChangeViewModelPhoneNumberStr(StringObservableField ViewModelPhoneNumberStr, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPwdHintVisibility(IntObservableField ViewModelPwdHintVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVerCode(StringObservableField ViewModelVerCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(StringObservableField ViewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasCheck(BooleanObservableField ViewModelHasCheck, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is left out of mask 0xdf in executeBindings, so a title-only change skips all view
     * model reads and only re-runs the included binding.
     */
    private boolean onChangeLayoutTitle(com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding LayoutTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock, so a change arriving during the bind sets
        // fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenvetra.driver.common.callback.OnSafeClickListener viewModelSafeListener = null;
        boolean viewModelHasCheckGet = false;
        int viewModelPwdHintVisibilityGet = 0;
        StringObservableField viewModelVerCode = null;
        // viewModel
        com.zenvetra.driver.module.setting.viewmodel.RevisePasswordViewModel viewModel = mViewModel;
        AfterTextWatcher viewModelWatcher = null;
        StringObservableField viewModelPhoneNumberStr = null;
        IntObservableField viewModelPwdHintVisibility = null;
        StringObservableField viewModelPassword = null;
        com.zenvetra.driver.common.model.CustomTitleData viewModelModelTitle = null;
        BooleanObservableField viewModelHasCheck = null;
        // viewModel.hasCheck.get()
        java.lang.Boolean viewModelHasCheckGet1 = null;
        // viewModel.verCode.get()
        java.lang.String viewModelVerCodeGet1 = null;
        // viewModel.password.get()
        java.lang.String viewModelPasswordGet1 = null;
        // viewModel.pwdHintVisibility.get()
        java.lang.Integer viewModelPwdHintVisibilityGet1 = null;
        // viewModel.phoneNumberStr.get()
        java.lang.String viewModelPhoneNumberStrGet1 = null;

        // 0xdf is every bit except the title's 0x20. Example: if only the password field changed,
        // dirtyFlags is 0x8, so only the 0xc8 block reads the password and only etNewPassword's
        // text is reset.
        if ((dirtyFlags & 0xdfL) != 0) {

            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumberStr
                        viewModelPhoneNumberStr = viewModel.getPhoneNumberStr();
                    }
                    // Runs even when the field is null, so a replaced or cleared view model stops
                    // observing its old field and starts observing the new one.
                    updateRegistration(LOCAL_FIELD_PHONENUMBERSTR, viewModelPhoneNumberStr);

                    if (viewModelPhoneNumberStr != null) {
                        // read viewModel.phoneNumberStr.get()
                        viewModelPhoneNumberStrGet1 = viewModelPhoneNumberStr.get();
                    }
            }
            // The watcher, title data and click listener come from plain getters and are not
            // observed, so they refresh only on a new view model or a full invalidation.
            if ((dirtyFlags & 0xc0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.watcher
                        viewModelWatcher = viewModel.getWatcher();
                        // read viewModel.modelTitle
                        viewModelModelTitle = viewModel.getModelTitle();
                        // read viewModel.safeListener
                        viewModelSafeListener = viewModel.getSafeListener();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pwdHintVisibility
                        viewModelPwdHintVisibility = viewModel.getPwdHintVisibility();
                    }
                    updateRegistration(LOCAL_FIELD_PWDHINTVISIBILITY, viewModelPwdHintVisibility);

                    if (viewModelPwdHintVisibility != null) {
                        // read viewModel.pwdHintVisibility.get()
                        viewModelPwdHintVisibilityGet1 = viewModelPwdHintVisibility.get();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.pwdHintVisibility.get())
                    viewModelPwdHintVisibilityGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPwdHintVisibilityGet1);
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.verCode
                        viewModelVerCode = viewModel.getVerCode();
                    }
                    updateRegistration(LOCAL_FIELD_VERCODE, viewModelVerCode);

                    if (viewModelVerCode != null) {
                        // read viewModel.verCode.get()
                        viewModelVerCodeGet1 = viewModelVerCode.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    updateRegistration(3, viewModelPassword);

                    if (viewModelPassword != null) {
                        // read viewModel.password.get()
                        viewModelPasswordGet1 = viewModelPassword.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasCheck
                        viewModelHasCheck = viewModel.getHasCheck();
                    }
                    updateRegistration(4, viewModelHasCheck);

                    if (viewModelHasCheck != null) {
                        // read viewModel.hasCheck.get()
                        viewModelHasCheckGet1 = viewModelHasCheck.get();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasCheck.get())
                    viewModelHasCheckGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasCheckGet1);
            }
        }
        // The write phase mirrors the read masks: each view is touched only when one of its source
        // bits is set.
        if ((dirtyFlags & 0xd0L) != 0) {

            this.btnNext.setEnabled(viewModelHasCheckGet);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // One safe-click listener serves both btnNext and timerVerCode.
            this.btnNext.setOnClickListener(viewModelSafeListener);
            // The same watcher goes on both editable fields. addTextChangedListener appends to any
            // watchers already on the view.
            this.etVerCode.addTextChangedListener(viewModelWatcher);
            this.etNewPassword.addTextChangedListener(viewModelWatcher);
            this.layoutTitle.setTitleData(viewModelModelTitle);
            this.timerVerCode.setOnClickListener(viewModelSafeListener);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etVerCode, viewModelVerCodeGet1);
        }
        // Only a full invalidation (0x80) installs the inverse listeners that feed typed text back
        // to the view model.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etVerCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, verCodeListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etNewPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordListener);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etNewPassword, viewModelPasswordGet1);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.txtFirst.setVisibility(viewModelPwdHintVisibilityGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSecond, viewModelPhoneNumberStrGet1);
        }
        // The included title binding is bound last, after setTitleData has given it the new title.
        executeBindingsOn(layoutTitle);
    }
}
