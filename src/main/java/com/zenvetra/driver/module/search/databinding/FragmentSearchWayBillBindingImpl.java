/*
 * Binds the search way-bill layout: it locates the views by slot index, then passes the view
 * model's editor-action listener to the search field and its refresh/load-more listener to the
 * refresh layout. Pending changes are tracked in a two-bit dirty mask guarded by the instance
 * lock. setViewModel and invalidateAll set bits and request a rebind; executeBindings later
 * snapshots and clears the mask before it reads the model. No observable fields are watched, so a
 * listener swapped inside the view model is picked up only after setViewModel or invalidateAll
 * runs again.
 */
package com.zenvetra.driver.module.search.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.search.R;
import com.zenvetra.driver.module.search.BR;

public class FragmentSearchWayBillBindingImpl extends FragmentSearchWayBillBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get fixed slots 3 to 5. Slots 0 to 2
        // hold the root and the two views whose tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_search, 4);
        sViewsWithIds.put(R.id.rc, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the view tree and fills an array of 6 slots. The casts in the private
     * constructor rely on this exact slot order.
     */
    public FragmentSearchWayBillBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSearchWayBillBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zenvetra.khy.module.resource.widget.EditTextClear) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that mapBindings used to find the views carrying expressions.
        this.searchEditText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.refreshLayout.setTag(null);
        // Stores this binding on the root view, so a later lookup on the same view returns this
        // instance.
        setRootTag(root);
        // Marks everything dirty, so the listeners are set on the first pass even if no model is
        // ever supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 1 instead of OR-ing it, which drops any pending bits. Both bits fall
                // under the 0x3 mask in executeBindings, so a full pass still runs.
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
        // Only the viewModel variable is recognised; any other id returns false without changing
        // state. A value of another type fails at the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.search.viewmodel.SearchWayBillViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.search.viewmodel.SearchWayBillViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0 is OR-ed in, so a pending invalidateAll bit is kept.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told the property changed before the rebind is scheduled.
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
        synchronized(this) {
            // Snapshotting and resetting under the lock means a setViewModel that races with this
            // pass leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so both listeners come from the same model instance.
        com.zenvetra.driver.module.search.viewmodel.SearchWayBillViewModel viewModel = this.viewModel;
        com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener androidXViewViewModelSmartRefreshLoadMoreListenerComWlhyKhyModuleResourceCallbackOnSmartRefreshLoadMoreListener = null;
        com.zenvetra.khy.module.resource.callback.OnSafeEditorListener viewModelEditorListener = null;

        // Example: after setViewModel alone the mask is 0x1, and 0x1 & 0x3 is nonzero, so the
        // getters run. With a null model both listeners stay null, and null is what reaches the
        // adapters.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.smartRefreshLoadMoreListener
                    androidXViewViewModelSmartRefreshLoadMoreListenerComWlhyKhyModuleResourceCallbackOnSmartRefreshLoadMoreListener = viewModel.getSmartRefreshLoadMoreListener();
                    // read viewModel.editorListener
                    viewModelEditorListener = viewModel.getEditorListener();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setEditActionListener(this.searchEditText, viewModelEditorListener);
            com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setOnSmartRefreshLoadMoreListener(this.refreshLayout, androidXViewViewModelSmartRefreshLoadMoreListenerComWlhyKhyModuleResourceCallbackOnSmartRefreshLoadMoreListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
