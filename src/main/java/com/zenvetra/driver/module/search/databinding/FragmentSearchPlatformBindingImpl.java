/*
 * Binds a search screen layout to a SearchPlatformViewModel, whose only outputs are two listeners.
 * Setting the view model, or calling invalidateAll, sets a dirty bit and asks for a rebind.
 * executeBindings later takes and clears the bits, reads both listeners and hands them to the
 * binding adapters. The dirty bits are the one piece of state shared between the setters and the
 * binding pass, so every read and write of them happens under the object lock.
 */
package com.zenvetra.driver.module.search.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.search.R;
import com.zenvetra.driver.module.search.BR;

/**
 * Places the seven views found by mapBindings into the typed fields. Each rebind copies the view
 * model's listeners onto the search field and the refresh layout.
 */
public class FragmentSearchPlatformBindingImpl extends FragmentSearchPlatformBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found only by id take slots 3 to 6. Slots 0 to 2 (root, search field, refresh
        // layout) are found through their binding tags, which are cleared below.
        sViewsWithIds.put(R.id.status_view, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.tv_search, 5);
        sViewsWithIds.put(R.id.rc, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSearchPlatformBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count: the root plus six views, indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSearchPlatformBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, so no observable field is tracked by this
        // binding.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.zenvetra.khy.module.resource.widget.EditTextClear) bindings[1]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchEdit.setTag(null);
        this.smartRefreshLayout.setTag(null);
        setRootTag(root);
        // This replaces the all-ones start value with flag 1 alone, which still matches the 0x3
        // mask, so the first pass applies the listeners even before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here because executeBindings tests both flags
                // together through the 0x3 mask.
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
        // viewModel is the only variable; any other id returns false so the caller knows it was
        // not taken here.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.search.viewmodel.SearchPlatformViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.search.viewmodel.SearchPlatformViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear of the new view model at once, while its listeners reach
        // the views only when executeBindings runs.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, nothing can mark the binding dirty through this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setViewModel arriving
            // during the pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenvetra.driver.module.search.viewmodel.SearchPlatformViewModel viewModel = this.viewModel;
        com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener viewModelSmartRefreshLoadMoreListener = null;
        com.zenvetra.khy.module.resource.callback.OnSafeEditorListener viewModelEditorListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model both listeners stay null and are still handed to the
                // adapters below.
                if (viewModel != null) {
                    // read viewModel.smartRefreshLoadMoreListener
                    viewModelSmartRefreshLoadMoreListener = viewModel.getSmartRefreshLoadMoreListener();
                    // read viewModel.editorListener
                    viewModelEditorListener = viewModel.getEditorListener();
                }
        }
        // Example: after setViewModel the flags are 0x1, and 0x1 & 0x3 = 1, so both adapters run.
        // After invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so they run again.
        if ((dirtyFlags & 0x3L) != 0) {

            com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setEditActionListener(this.searchEdit, viewModelEditorListener);
            com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setOnSmartRefreshLoadMoreListener(this.smartRefreshLayout, viewModelSmartRefreshLoadMoreListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
