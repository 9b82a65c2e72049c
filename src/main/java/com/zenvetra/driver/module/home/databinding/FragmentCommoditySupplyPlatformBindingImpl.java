/*
 * Concrete binding for fragment_commodity_supply_platform. Two ids map to slots 1 and 2 of the
 * array built by mapBindings, and slot 0 holds the root. The constructor hands the cast views to
 * the parent, tags the root, and requests a first rebind. With no binding expressions,
 * executeBindings only clears mDirtyFlags. setViewModel just keeps the value.
 */
package com.zenvetra.driver.module.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.BR;
import com.zenvetra.driver.module.home.R;

public class FragmentCommoditySupplyPlatformBindingImpl extends FragmentCommoditySupplyPlatformBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 1 becomes smartRefreshLayout and slot 2, from id rc, becomes recyclerView.
        sViewsWithIds.put(R.id.smartRefreshLayout, 1);
        sViewsWithIds.put(R.id.rc, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentCommoditySupplyPlatformBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentCommoditySupplyPlatformBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // recyclerView is the first parameter, so bindings[2] is passed before bindings[1].
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[1]
            );
        // Slot 0 is the root LinearLayout; its tag is cleared after mapping.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first rebind; by now the initializer has set all bits, and this call lowers
        // them to 0x2L.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Nonzero, so the binding counts as pending until executeBindings runs.
                mDirtyFlags = 0x2L;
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
        // Any id other than BR.viewModel returns false without storing anything.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.home.viewmodel.CommoditySupplyPlatformTabViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.home.viewmodel.CommoditySupplyPlatformTabViewModel ViewModel) {
        // The value is only stored; no rebind is scheduled.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags; there are no views to update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
