/*
 * Connects an inflated search commodity supply fragment layout to the data binding runtime.
 * mapBindings fills six slots. The private constructor casts five of them to the search box, back
 * button, list, refresh layout and search button for the superclass, and keeps slot 0 as the root.
 * setVariable routes the viewModel id to setViewModel and answers false for every other id.
 * mDirtyFlags is set by invalidateAll, tested by hasPendingBindings and cleared by
 * executeBindings, each under the instance lock.
 */
package com.zenvetra.driver.module.search.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.search.BR;
import com.zenvetra.driver.module.search.R;

/**
 * No expressions are bound: the fragment sets the editor, click and refresh listeners itself, so a
 * rebind just clears the dirty flags.
 */
public class FragmentSearchCommoditySupplyBindingImpl extends FragmentSearchCommoditySupplyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The root takes slot 0, so five ids give the 6 slots passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.et_search, 2);
        sViewsWithIds.put(R.id.tv_search, 3);
        // The id smartRefreshLayout backs the refreshLayout field; BaseFragment finds the same
        // view by this id to stop refreshing.
        sViewsWithIds.put(R.id.smartRefreshLayout, 4);
        sViewsWithIds.put(R.id.rc, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentSearchCommoditySupplyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSearchCommoditySupplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the superclass's parameter order, not in slot order: 2, 1, 5, 4,
        // 3.
        super(bindingComponent, root, 0
            , (com.zenvetra.khy.module.resource.widget.EditTextClear) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts with all bits set, and this call from the constructor narrows
                // it to 0x2. In either state, hasPendingBindings reports true until
                // executeBindings runs.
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
        if (BR.viewModel == variableId) {
            // A value of another type throws ClassCastException here, before anything is stored.
            setViewModel((com.zenvetra.driver.module.search.viewmodel.SearchCommoditySupplyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.search.viewmodel.SearchCommoditySupplyViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
