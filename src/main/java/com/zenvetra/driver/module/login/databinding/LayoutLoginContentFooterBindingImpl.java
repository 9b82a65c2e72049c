/*
 * Concrete footer binding that applies the current safe click listener to the two link text views
 * and leaves the checkbox and other texts unbound. setSafeListener and invalidateAll mark bits in
 * mDirtyFlags (0x1 listener replaced, 0x2 full invalidation) and request a rebind. executeBindings
 * snapshots and clears them under the object lock and sets the listener whenever either bit is
 * present. When this layout is included in the password-login layout, the parent sets the listener
 * and then runs this binding's pending work in the same pass.
 */
package com.zenvetra.driver.module.login.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.common.callback.OnSafeClickListener;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.BR;

public class LayoutLoginContentFooterBindingImpl extends LayoutLoginContentFooterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root ConstraintLayout is held privately because the base class has no field for it.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // Slots 3 to 6 are id-only views. Slots 0 to 2 are the root and the two link texts, found
        // through their binding tags; leftLinkText is slot 2 and rightLinkText is slot 1.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkbox, 3);
        sViewsWithIds.put(R.id.txt1, 4);
        sViewsWithIds.put(R.id.txt2, 5);
        sViewsWithIds.put(R.id.checkbox_area, 6);
    }

    public LayoutLoginContentFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    // 解析 layout_login_content_footer 中的所有 View 组合 mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds)
    private LayoutLoginContentFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[3]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
        );
        // Cast here rather than passed to super because the base constructor takes no root
        // reference.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings used on the root and the two link texts.
        this.mboundView0.setTag(null);
        this.leftLinkText.setTag(null);
        this.rightLinkText.setTag(null);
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
            // 0x2 alone satisfies the 0x3 mask, so assigning it is enough to rebind the listener.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the safeListener variable is accepted; any other id returns false.
        if (BR.safeListener == variableId) {
            setSafeListener((com.zenvetra.driver.common.callback.OnSafeClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSafeListener(@Nullable OnSafeClickListener safeListener) {
        this.safeListener = safeListener;
        synchronized (this) {
            // Bit 0x1 is inside mask 0x3, so the next pass applies the new listener.
            mDirtyFlags |= 0x1L;
        }
        // notify change
        notifyPropertyChanged(BR.safeListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots exist, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once after the flags are cleared; a null listener removes click handling from both
        // link views.
        com.zenvetra.driver.common.callback.OnSafeClickListener safeListener = this.safeListener;


        if ((dirtyFlags & 0x3L) != 0) {
            this.leftLinkText.setOnClickListener(safeListener);
            this.rightLinkText.setOnClickListener(safeListener);
        }
    }
}
