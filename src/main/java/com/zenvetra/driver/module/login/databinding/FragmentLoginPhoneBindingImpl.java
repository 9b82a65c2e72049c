/*
 * Binds a LoginPhoneViewModel to the phone-login screen and drives the included footer binding.
 * Bits in dirtyFlags: 0x1 footer, 0x2 hasCheck, 0x4 phoneNumber, 0x8 the model itself and 0x10
 * full invalidation; executeBindings takes and clears them under the lock and updates only what
 * they cover. Invalidation, pending-work checks and the lifecycle owner are passed on to the
 * footer, and each pass ends by running the footer's own bindings after handing it the model's
 * safeListener. Typed text flows back into phoneNumber through phoneInverseListener.
 */
package com.zenvetra.driver.module.login.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.zenvetra.driver.common.callback.databind.BooleanObservableField;
import com.zenvetra.driver.common.callback.databind.StringObservableField;
import com.zenvetra.driver.module.login.BR;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.LoginPhoneViewModel;

public class FragmentLoginPhoneBindingImpl extends FragmentLoginPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Seven slots for the whole layout, counting the footer binding.
        includedLayouts = new ViewDataBinding.IncludedLayouts(7);
        // The footer layout is included under slot 0, the root, and its binding lands in slot 4.
        includedLayouts.setIncludes(0, new String[]{"layout_login_content_footer"}, new int[]{4},
                new int[]{R.layout.layout_login_content_footer});
        viewIdMap = new SparseIntArray();
        // Slots 5 and 6 hold views found by id rather than by tag.
        viewIdMap.put(R.id.txt_login_tips, 5);
        viewIdMap.put(R.id.txt_phone_tips, 6);
    }

    /**
     * Copies phoneEditText's text into the model's phoneNumber whenever it changes; the edit is
     * dropped if the model or field is null.
     */
    private InverseBindingListener phoneInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         Inverse of viewModel.phoneNumber.get()
            //         is viewModel.phoneNumber.set((java.lang.String) callbackArg_0)
            String textString = TextViewBindingAdapter.getTextString(phoneEditText);
            LoginPhoneViewModel viewModel = FragmentLoginPhoneBindingImpl.this.viewModel;
            if (viewModel != null) {
                StringObservableField phoneNumber = viewModel.getPhoneNumber();
                if (phoneNumber != null) {
                    phoneNumber.set(textString);
                }
            }
        }
    };

    public FragmentLoginPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }
    private FragmentLoginPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 for the footer, 1 for hasCheck and 2 for phoneNumber, matching
        // onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[2]
            , (com.mellavex.materialedittext.MaterialEditText) bindings[1]
            , (com.zenvetra.driver.module.login.databinding.LayoutLoginContentFooterBinding) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        this.loginButton.setTag(null);
        this.phoneEditText.setTag(null);
        // Makes the footer a child of this binding, so its rebind requests are routed through this
        // one.
        setContainedBinding(this.contentFooter);
        this.rootLayout.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is in every mask; the footer is invalidated separately because its bits
                // live in its own binding.
                dirtyFlags = 0x10L;
        }
        contentFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the footer still counts as pending here.
        if (contentFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.login.viewmodel.LoginPhoneViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.login.viewmodel.LoginPhoneViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 re-reads every model value but does not reattach the inverse watcher.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the footer's observers follow the same lifecycle.
        this.contentFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onFooterChanged((LayoutLoginContentFooterBinding) object, fieldId);
            case 1 :
                return onHasCheckChanged((BooleanObservableField) object, fieldId);
            case 2 :
                return onPhoneNumberChanged((StringObservableField) object, fieldId);
        }
        return false;
    }
    /**
     * Footer notices under BR._all set bit 0x1.
     */
    private boolean onFooterChanged(LayoutLoginContentFooterBinding Footer, int fieldId) {
        if (fieldId == com.zenvetra.driver.module.login.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onHasCheckChanged(BooleanObservableField ViewModelHasCheck, int fieldId) {
        if (fieldId == com.zenvetra.driver.module.login.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onPhoneNumberChanged(StringObservableField ViewModelPhoneNumber, int fieldId) {
        if (fieldId == com.zenvetra.driver.module.login.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copies and clears in one locked step so changes during the pass schedule another.
            this.dirtyFlags = 0;
        }
        boolean viewModelHasCheckGet = false;
        java.lang.String viewModelPhoneNumberGet = null;
        com.zenvetra.khy.module.resource.widget.AfterTextWatcher viewModelWatcher = null;
        com.zenvetra.driver.module.login.viewmodel.LoginPhoneViewModel viewModel = this.viewModel;
        com.zenvetra.driver.common.callback.databind.BooleanObservableField viewModelHasCheck = null;
        com.zenvetra.driver.common.callback.OnSafeClickListener viewModelSafeListener = null;
        com.zenvetra.driver.common.callback.databind.StringObservableField viewModelPhoneNumber = null;

        if ((dirtyFlags & 0x1eL) != 0) {


            // 0x1a is 0x2, 0x8 and 0x10; a lone phoneNumber change sets 0x4, and 0x4 & 0x1a is 0,
            // so hasCheck is not re-read.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasCheck
                        viewModelHasCheck = viewModel.getHasCheck();
                    }
                    // Registers the field, or null, in slot 1 so its changes return through
                    // onFieldChange.
                    updateRegistration(1, viewModelHasCheck);


                    if (viewModelHasCheck != null) {
                        // read viewModel.hasCheck.get()
                        viewModelHasCheckGet = ViewDataBinding.safeUnbox(viewModelHasCheck.get());
                    }
            }
            // 0x18 covers only model replacement and invalidation, as watcher and safeListener are
            // plain getters.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.watcher
                        viewModelWatcher = viewModel.getWatcher();
                        // read viewModel.safeListener
                        viewModelSafeListener = viewModel.getSafeListener();
                    }
            }
            // 0x1c is 0x4, 0x8 and 0x10.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumber
                        viewModelPhoneNumber = viewModel.getPhoneNumber();
                    }
                    // Registers the field, or null, in slot 2.
                    updateRegistration(2, viewModelPhoneNumber);


                    if (viewModelPhoneNumber != null) {
                        // read viewModel.phoneNumber.get()
                        viewModelPhoneNumberGet = viewModelPhoneNumber.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {
            // A null field or value leaves the flag false, disabling the button.
            this.loginButton.setEnabled(viewModelHasCheckGet);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // addTextChangedListener appends, so each pass carrying 0x8 or 0x10 adds another
            // watcher.
            this.phoneEditText.addTextChangedListener(viewModelWatcher);
            // Stored as a footer variable; it reaches the footer's views when the footer runs its
            // own pass at the end of this method.
            this.contentFooter.setSafeListener(viewModelSafeListener);
            this.actionText.setOnClickListener(viewModelSafeListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.phoneEditText, viewModelPhoneNumberGet);
        }
        // Only invalidation attaches the inverse watcher, since it depends on no model value.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.phoneEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, phoneInverseListener);
        }
        // Runs the footer's pending bindings after this binding's, so the safeListener just handed
        // over is applied in the same pass.
        executeBindingsOn(contentFooter);
    }
    // dirty flag
    private  long dirtyFlags = -0x1L;
}
