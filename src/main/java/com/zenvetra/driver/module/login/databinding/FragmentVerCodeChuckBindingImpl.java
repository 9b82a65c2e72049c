/*
 * Concrete verification-code binding whose only bound value is the view model's safe click
 * listener, which it sets on the send-code timer view. setViewModel and invalidateAll mark bits in
 * mDirtyFlags (0x1 model replaced, 0x2 full invalidation) and request a rebind. executeBindings
 * snapshots and clears those bits under the object lock and reapplies the listener when either bit
 * is present. No observable fields are tracked, so onFieldChange never marks anything dirty.
 */
package com.zenvetra.driver.module.login.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.common.base.BaseViewModel;
import com.zenvetra.driver.common.callback.OnSafeClickListener;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.BR;
import com.zenvetra.driver.module.login.viewmodel.VerCodeChuckViewModel;

public class FragmentVerCodeChuckBindingImpl extends FragmentVerCodeChuckBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 so work is pending from creation; the constructor's invalidateAll then sets it
     * to 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        // No included layouts. The three id-only views take slots 2 to 4, while the root (slot 0)
        // and the timer (slot 1) are found through their binding tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_login_tips, 2);
        sViewsWithIds.put(R.id.txt_send_phone_number, 3);
        sViewsWithIds.put(R.id.ver_code, 4);
    }

    public FragmentVerCodeChuckBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    // 解析 fragment_ver_code_chuck 中的所有 View 组合 mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds)
    private FragmentVerCodeChuckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable slots, matching onFieldChange, which always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.zenvetra.khy.module.resource.widget.VerCodeTimerView) bindings[1]
            , (com.zenvetra.khy.module.resource.widget.VerificationCodeView) bindings[4]
        );
        // Clears the binding tags that mapBindings used to locate the root and timer.
        this.rootLayout.setTag(null);
        this.sendCodeTimer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            //mDirtyFlags 在生成对象的时候就初始化为 -1
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR'ed because 0x2 alone already satisfies the only mask used,
            // 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.login.viewmodel.VerCodeChuckViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable VerCodeChuckViewModel viewModel) {
        // 这里保存 Flags 的中间值 和 ViewModel 对象的引用
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 is inside mask 0x3, so the next pass reads the new model's listener.
            mDirtyFlags |= 0x1L;
        }
        // notify change
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel.XXX 的引用值
        BaseViewModel viewModel = this.viewModel;
        // The model is read through its BaseViewModel type, since getSafeListener is the only
        // member this binding uses.
        OnSafeClickListener LoginPwViewModelListeners = null;
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                // read viewModel.safeListener
                if (viewModel != null) {
                    LoginPwViewModelListeners = viewModel.getSafeListener();
                }
            }
        }


        if ((dirtyFlags & 0x3L) != 0) {
            // A null model leaves the listener null here, which removes any click listener set
            // earlier on the timer.
            this.sendCodeTimer.setOnClickListener(LoginPwViewModelListeners);
        }
    }
}
