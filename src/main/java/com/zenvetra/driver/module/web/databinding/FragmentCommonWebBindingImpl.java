/*
 * Concrete binding that takes the layout's views from a slot array and pushes the visible flag
 * onto the title bar. setVisible stores the value, sets dirty bit 0, notifies listeners and
 * requests a rebind. The base class later runs executeBindings, which takes and clears the dirty
 * bits under the lock. If any bit is set, it unboxes visible and passes it to setViewVisibility
 * for titleBar. invalidateAll sets bit 1, which makes the first binding pass apply the flag.
 */
package com.zenvetra.driver.module.web.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.web.BR;
import com.zenvetra.driver.module.web.R;
import com.zenvetra.driver.module.web.x5.X5WebView;
import com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt;

public class FragmentCommonWebBindingImpl extends FragmentCommonWebBinding
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    @NonNull
    private final LinearLayout rootLayout;
    // bit 0: visible changed, bit 1: full rebind requested
    private long dirtyFlags;
    
    public FragmentCommonWebBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // mapBindings fills 8 slots. Slot 0 is the root, slot 1 is the title bar, and slots 2 to 7
        // are the ids listed in VIEW_IDS.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, FragmentCommonWebBindingImpl.INCLUDES, FragmentCommonWebBindingImpl.VIEW_IDS));
    }
    
    private FragmentCommonWebBindingImpl(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // Slot numbers must match VIEW_IDS, for example R.id.bridgeWebView maps to slot 7, which
        // goes to the X5WebView parameter.
        super(dataBindingComponent, view, 0, (X5WebView)array[7], (ImageView)array[4], (ProgressBar)array[3], (TextView)array[6], (TextView)array[5], (View)array[2], (RelativeLayout)array[1]);
        // -1 marks every bit as dirty. invalidateAll then overwrites it with 2.
        this.dirtyFlags = -1L;
        (this.rootLayout = (LinearLayout)array[0]).setTag(null);
        this.titleBar.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and reset in one locked step. A setVisible call that runs during
            // binding sets its bit again and is handled on the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final Boolean visibleValue = this.visible;
        // 0x3 covers bit 0 (visible set) and bit 1 (full rebind), so either one updates the title
        // bar.
        final long n = dirtyFlags & 0x3L;
        boolean visible = false;
        if (n != 0L) {
            // safeUnbox turns a null visible into false.
            visible = ViewDataBinding.safeUnbox(visibleValue);
        }
        if (n != 0L) {
            DataBindingAdapterExtKt.setViewVisibility(this.titleBar, visible);
        }
    }
    
    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        final boolean b = true;
        // Only BR.visible is accepted. For any other id the method returns false, telling the
        // caller that the layout has no such variable. A value that is not a Boolean fails at the
        // cast.
        if (BR.visible != n) {
            return false;
        }
        this.setVisible((Boolean)o);
        return b;
    }
    
    @Override
    public void setVisible(@Nullable final Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Listeners on BR.visible are notified before the rebind is queued.
        this.notifyPropertyChanged(BR.visible);
        super.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The assignment replaces any pending bits with bit 1, which the 0x3 mask in
            // executeBindings still picks up.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    static {
        INCLUDES = null;
        (VIEW_IDS = new SparseIntArray()).put(R.id.view_status, 2);
        FragmentCommonWebBindingImpl.VIEW_IDS.put(R.id.progressBar, 3);
        FragmentCommonWebBindingImpl.VIEW_IDS.put(R.id.img_back, 4);
        FragmentCommonWebBindingImpl.VIEW_IDS.put(R.id.txt_center_title, 5);
        FragmentCommonWebBindingImpl.VIEW_IDS.put(R.id.tv_close, 6);
        FragmentCommonWebBindingImpl.VIEW_IDS.put(R.id.bridgeWebView, 7);
    }
}
