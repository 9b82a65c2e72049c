/*
 * Concrete binding that feeds the view model's title data into the included title binding and
 * keeps that nested binding in step. setViewModel stores the model, sets dirty bit 1 and requests
 * a rebind. executeBindings then takes the bits under the lock and, if bit 1 or 2 is set, copies
 * getModelTitle into layoutTitle. It then runs layoutTitle's own pending bindings. The nested
 * binding is registered as local field 0, so its changes come back through onFieldChange and set
 * bit 0. invalidateAll, hasPendingBindings and setLifecycleOwner all pass through to the nested
 * binding as well.
 */
package com.zenvetra.driver.module.web.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetra.driver.common.base.BaseViewModel;
import com.zenvetra.driver.common.model.CustomTitleData;
import com.zenvetra.driver.module.web.BR;
import com.zenvetra.driver.module.web.R;
import com.zenvetra.driver.module.web.viewmodel.RevealPdfViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;

public class FragmentRevealPdfBindingImpl extends FragmentRevealPdfBinding
{
    @Nullable
    private static final IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    @NonNull
    private final LinearLayout rootLayout;
    // bit 0: layoutTitle changed, bit 1: viewModel changed, bit 2: full rebind requested
    private long dirtyFlags;
    
    public FragmentRevealPdfBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // mapBindings fills 3 slots: 0 is the root, 1 is the included title binding and 2 is
        // rc_pdf.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, FragmentRevealPdfBindingImpl.INCLUDES, FragmentRevealPdfBindingImpl.VIEW_IDS));
    }
    
    private FragmentRevealPdfBindingImpl(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // A local field count of 1 reserves field 0 for layoutTitle.
        super(dataBindingComponent, view, 1, (RecyclerView)array[2], (LayoutTitleBinding)array[1]);
        this.dirtyFlags = -1L;
        (this.rootLayout = (LinearLayout)array[0]).setTag(null);
        // Registers the included binding as observed field 0. Its change notices then reach
        // onFieldChange.
        this.setContainedBinding(this.layoutTitle);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    private boolean onLayoutTitleChange(final LayoutTitleBinding layoutTitleBinding, final int n) {
        // Only a whole-binding change (BR._all) from the include marks bit 0. Any other property
        // id is ignored and returns false.
        if (n == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The field is read once, so the null check and the getter use the same model.
        final BaseViewModel viewModel = this.viewModel;
        // 0x6 covers bit 1 (model set) and bit 2 (full rebind). A change only in the include (bit
        // 0) skips setTitleData and just runs the include's bindings.
        final long n = dirtyFlags & 0x6L;
        // When the model is null, the include receives null title data.
        final CustomTitleData modelTitle = n != 0L && viewModel != null ? viewModel.getModelTitle() : null;
        if (n != 0x0L) {
            this.layoutTitle.setTitleData(modelTitle);
        }
        // Runs on every pass, regardless of the flags, so the include's own pending changes are
        // applied together with this binding.
        executeBindingsOn(this.layoutTitle);
    }
    
    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        final boolean b = true;
        // Any id other than BR.viewModel returns false. A value of another type fails at the cast.
        if (BR.viewModel != n) {
            return false;
        }
        this.setViewModel((RevealPdfViewModel)o);
        return b;
    }
    
    @Override
    public void setViewModel(@Nullable final RevealPdfViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work inside the included title binding also counts as pending here.
        if (this.layoutTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2 and invalidates the include too, so both rebind on the next pass.
            this.dirtyFlags = 4L;
        }
        this.layoutTitle.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // Only field 0, the included title binding, is observed, and every other index is ignored.
        if (n != 0) {
            return false;
        }
        return this.onLayoutTitleChange((LayoutTitleBinding)o, n2);
    }
    
    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as this one.
        this.layoutTitle.setLifecycleOwner(lifecycleOwner);
    }
    
    static {
        (INCLUDES = new IncludedLayouts(3)).setIncludes(0, new String[] { "layout_title" }, new int[] { 1 }, new int[] { com.zenvetra.khy.module.resource.R.layout.layout_title });
        (VIEW_IDS = new SparseIntArray()).put(R.id.rc_pdf, 2);
    }
}
