/*
 * Concrete binding for fragment_commodity_supply_common. A static id table assigns slots 1 to 9 in
 * the array built by mapBindings; the constructor passes those slots, cast, to the parent. It then
 * tags the root with this binding and requests a first rebind. The layout has no expressions, so a
 * rebind only clears mDirtyFlags. A view model handed to setVariable or setViewModel is kept in
 * the parent's field but changes nothing on screen.
 */
package com.zenvetra.driver.module.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.home.BR;
import com.zenvetra.driver.module.home.R;

public class FragmentCommoditySupplyCommonBindingImpl extends FragmentCommoditySupplyCommonBinding {

    /**
     * No included layouts, so there are no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each entry maps a layout id to its index in the bindings array; index 0 is left for the root
     * view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.smartRefreshLayout, 1);
        // The view with id rc becomes the parent's recyclerView field.
        sViewsWithIds.put(R.id.rc, 2);
        sViewsWithIds.put(R.id.fl_tips, 3);
        sViewsWithIds.put(R.id.ll_tips, 4);
        sViewsWithIds.put(R.id.marqueeText, 5);
        sViewsWithIds.put(R.id.iv_tips_close, 6);
        sViewsWithIds.put(R.id.ll_limit_tips, 7);
        sViewsWithIds.put(R.id.marqueeText_limit, 8);
        sViewsWithIds.put(R.id.tv_view_more, 9);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentCommoditySupplyCommonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is one slot for the root plus the nine mapped ids; the count must grow with the
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentCommoditySupplyCommonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked by parameter order; for example, flTips takes bindings[3] and
        // tvViewMore takes bindings[9].
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (com.zenvetra.driver.module.home.widget.MarqueeTextView) bindings[5]
            , (com.zenvetra.driver.module.home.widget.MarqueeTextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 is the root, a RelativeLayout here, while the sibling bindings' roots are
        // LinearLayouts.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The constructor body runs after the field initializer, so this leaves mDirtyFlags at
        // 0x2L and queues one rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single nonzero bit is enough for hasPendingBindings to return true until the
                // next executeBindings.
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
        // Only BR.viewModel is accepted; any other id is reported back as false and nothing is
        // stored.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.home.viewmodel.CommoditySupplyCommonTabViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.home.viewmodel.CommoditySupplyCommonTabViewModel ViewModel) {
        // Only assigns the field; no flag is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable fields are tracked.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind, so only the flags are cleared, and hasPendingBindings reports false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
