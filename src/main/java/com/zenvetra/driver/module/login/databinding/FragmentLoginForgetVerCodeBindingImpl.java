/*
 * Sets a LoginForgetVerCodeViewModel's safeListener as the click handler of backImage and
 * sendCodeTimer. setViewModel sets bit 0x1 and invalidateAll bit 0x2; executeBindings takes and
 * clears the bits under the lock and reapplies the listener when either is set. No observable
 * field is registered, so the views change only when the model is replaced or everything is
 * invalidated.
 */
package com.zenvetra.driver.module.login.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.login.BR;
import com.zenvetra.driver.module.login.R;

public class FragmentLoginForgetVerCodeBindingImpl extends FragmentLoginForgetVerCodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Views found by id fill slots 3 to 5, after the three tagged views in slots 0 to 2.
        viewIdMap.put(R.id.txt_login_tips, 3);
        viewIdMap.put(R.id.txt_send_phone_number, 4);
        viewIdMap.put(R.id.ver_code, 5);
    }

    public FragmentLoginForgetVerCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots in all: three tagged views and three found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }
    private FragmentLoginForgetVerCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, matching onFieldChange, which never asks for a rebind.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.zenvetra.khy.module.resource.widget.VerCodeTimerView) bindings[2]
            , (com.zenvetra.khy.module.resource.widget.VerificationCodeView) bindings[5]
            );
        // Only the tagged views have their mapping tags cleared; the id-mapped ones were found
        // without tags.
        this.backImage.setTag(null);
        this.rootLayout.setTag(null);
        this.sendCodeTimer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 lies inside the single mask 0x3, so invalidation reapplies the listener.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            setViewModel((com.zenvetra.driver.module.login.viewmodel.LoginForgetVerCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.login.viewmodel.LoginForgetVerCodeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 also lies in 0x3; a null model leaves the listener null, clearing both click
            // handlers on the next pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is ever registered here, so no field change can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits in one locked step so changes made during the pass queue
            // another one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.zenvetra.driver.module.login.viewmodel.LoginForgetVerCodeViewModel viewModel = this.viewModel;
        java.lang.Object viewModelSafeListener = null;

        if ((dirtyFlags & 0x3L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.safeListener
                        viewModelSafeListener = (java.lang.Object) viewModel.getSafeListener();
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Both views get the same listener object, so telling the two clicks apart is left to
            // it.
            this.backImage.setOnClickListener((android.view.View.OnClickListener)viewModelSafeListener);
            this.sendCodeTimer.setOnClickListener((android.view.View.OnClickListener)viewModelSafeListener);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
