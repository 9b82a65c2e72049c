/*
 * Keeps the forget-phone screen's views in step with a LoginForgetPhoneViewModel. setViewModel and
 * the field-change callbacks set bits in dirtyFlags and request a rebind; executeBindings later
 * takes and clears those bits under the lock and pushes only the affected values to the views. Bit
 * 0x1 tracks the hasCheck field, 0x2 the phoneNumber field, 0x4 the view model itself and 0x8 a
 * full invalidation. Text typed into phoneEdit flows back into phoneNumber through
 * phoneInverseListener, which executeBindings attaches only on a pass carrying bit 0x8.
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

import com.zenvetra.driver.common.callback.databind.BooleanObservableField;
import com.zenvetra.driver.common.callback.databind.StringObservableField;
import com.zenvetra.driver.module.login.BR;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.LoginForgetPhoneViewModel;

public class FragmentLoginForgetPhoneBindingImpl extends FragmentLoginForgetPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // Views with no binding tag are found by id, so txt_phone_tips lands in slot 4 of the
        // bindings array, after the four tagged views in slots 0 to 3.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.txt_phone_tips, 4);
    }

    /**
     * Copies phoneEdit's current text into the view model's phoneNumber each time the text
     * changes, once executeBindings has attached it. If the model or its field is null, the edit
     * is dropped.
     */
    private InverseBindingListener phoneInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         Inverse of viewModel.phoneNumber.get()
            //         is viewModel.phoneNumber.set((java.lang.String) callbackArg_0)
            String textString = TextViewBindingAdapter.getTextString(phoneEdit);
            LoginForgetPhoneViewModel viewModel = FragmentLoginForgetPhoneBindingImpl.this.viewModel;
            if (viewModel != null) {
                StringObservableField phoneNumber = viewModel.getPhoneNumber();
                if (phoneNumber != null) {
                    phoneNumber.set(textString);
                }
            }
        }
    };

    public FragmentLoginForgetPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots in all: the four tagged views plus txt_phone_tips from viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }
    private FragmentLoginForgetPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 sizes the observable registration slots: slot 0 for hasCheck and slot 1 for
        // phoneNumber, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (com.mellavex.materialedittext.MaterialEditText) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags the layout used to mark these views for mapping.
        this.nextButton.setTag(null);
        this.phoneEdit.setTag(null);
        this.clearImage.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues a first pass so the views receive the model's values before anything changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is inside every mask in executeBindings, so this forces all values to be
                // re-read and the inverse text watcher to be attached.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own bits are checked, as it contains no nested binding.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.login.viewmodel.LoginForgetPhoneViewModel) variable);
        }
        else {
            // Any other variable id is reported as not consumed, so the caller can tell it was
            // ignored.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.login.viewmodel.LoginForgetPhoneViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 re-reads every value taken from the model, since the whole object may
            // differ, but does not reattach the inverse watcher.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; returning true
        // tells the library a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onHasCheckChanged((BooleanObservableField) object, fieldId);
            case 1 :
                return onPhoneNumberChanged((StringObservableField) object, fieldId);
        }
        return false;
    }
    /**
     * Only a notification under BR._all marks hasCheck dirty. Other property ids are
     * ignored.
     */
    private boolean onHasCheckChanged(BooleanObservableField ViewModelHasCheck, int fieldId) {
        if (fieldId == com.zenvetra.driver.module.login.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onPhoneNumberChanged(StringObservableField ViewModelPhoneNumber, int fieldId) {
        // As with hasCheck, only a BR._all notice marks phoneNumber dirty, here with bit 0x2.
        if (fieldId == com.zenvetra.driver.module.login.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits in one locked step, so a change arriving during this pass
            // sets fresh bits and schedules another pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean viewModelHasCheckGet = false;
        java.lang.String viewModelPhoneNumberGet = null;
        com.zenvetra.khy.module.resource.widget.AfterTextWatcher viewModelWatcher = null;
        com.zenvetra.driver.module.login.viewmodel.LoginForgetPhoneViewModel viewModel = this.viewModel;
        com.zenvetra.driver.common.callback.databind.BooleanObservableField viewModelHasCheck = null;
        com.zenvetra.driver.common.callback.OnSafeClickListener viewModelSafeListener = null;
        com.zenvetra.driver.common.callback.databind.StringObservableField viewModelPhoneNumber = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8, so hasCheck is re-read when its field fired or the model
            // was replaced or invalidated. A lone phoneNumber change (0x2) gives 0x2 & 0xd = 0 and
            // skips this block.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasCheck
                        viewModelHasCheck = viewModel.getHasCheck();
                    }
                    // Registers the current field, or null, in slot 0 so its later changes come
                    // back through onFieldChange; after a model swap the old field's registration
                    // is replaced.
                    updateRegistration(0, viewModelHasCheck);


                    // A null field or null value leaves the flag false, which disables nextButton.
                    if (viewModelHasCheck != null) {
                        // read viewModel.hasCheck.get()
                        viewModelHasCheckGet = ViewDataBinding.safeUnbox(viewModelHasCheck.get());
                    }
            }
            // 0xc covers only model replacement and invalidation, because watcher and safeListener
            // are read with plain getters and no observable is registered for them.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.watcher
                        viewModelWatcher = viewModel.getWatcher();
                        // read viewModel.safeListener
                        viewModelSafeListener = viewModel.getSafeListener();
                    }
            }
            // 0xe covers phoneNumber changes (0x2) plus model replacement and invalidation.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumber
                        viewModelPhoneNumber = viewModel.getPhoneNumber();
                    }
                    updateRegistration(1, viewModelPhoneNumber);


                    if (viewModelPhoneNumber != null) {
                        // read viewModel.phoneNumber.get()
                        viewModelPhoneNumberGet = viewModelPhoneNumber.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            this.nextButton.setEnabled(viewModelHasCheckGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // nextButton and clearImage share one safeListener, so any distinction between the two
            // clicks is left to that listener.
            this.nextButton.setOnClickListener(viewModelSafeListener);
            // addTextChangedListener appends rather than replaces, so each pass carrying 0x4 or
            // 0x8 adds the watcher it read to those already attached.
            this.phoneEdit.addTextChangedListener(viewModelWatcher);
            this.clearImage.setOnClickListener(viewModelSafeListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.phoneEdit, viewModelPhoneNumberGet);
        }
        // Only invalidation attaches phoneInverseListener, as it depends on no model value;
        // invalidateAll sets exactly 0x8, which the first pass therefore sees.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, phoneInverseListener);
        }
    }
    // dirty flag
    private  long dirtyFlags = -0x1L;
}
