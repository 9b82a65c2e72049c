/*
 * Concrete binding for item_commodity_supply_hall that copies four inputs into text views. Each
 * setter stores its value, sets one bit in mDirtyFlags, notifies listeners and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock, then rewrites only the
 * text views whose own input bit, or the invalidate-all bit 0x10, is set. The constructor finds
 * the views through mapBindings and then calls invalidateAll so that the first pass fills every
 * bound view. The distance text is read from CommoditySupplyData.getDistance(); the load address,
 * receive address and remark are shown exactly as passed.
 */
package com.zenvetra.driver.module.adapter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenvetra.driver.module.adapter.AdapterConstants;
import com.zenvetra.driver.module.adapter.R;

public class ItemCommoditySupplyHallBindingImpl extends ItemCommoditySupplyHallBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by resource id rather than by binding tag. Each id maps to its
        // slot in the bindings array. Slots 0 to 4 hold the root and the four expression-bound
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_send_and_receive, 5);
        sViewsWithIds.put(R.id.tv_route_name, 6);
        sViewsWithIds.put(R.id.twoTv, 7);
        sViewsWithIds.put(R.id.txt_pick_up_order, 8);
    }

    public ItemCommoditySupplyHallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array, slots 0 to 8, which covers the highest index used
        // in the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemCommoditySupplyHallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zenvetra.khy.module.resource.widget.TxtDividerTxtLinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (com.zenvetra.khy.module.resource.widget.TwoTextViewWithDivider) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (com.allen.library.SuperButton) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags on the root and the four expression-bound views. mapBindings needed
        // those tags only to find the views.
        this.rootLayout.setTag(null);
        this.loadAddressText.setTag(null);
        this.receiveAddressText.setTag(null);
        this.distanceText.setTag(null);
        this.remarkText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with the 0x10 bit alone and schedules
        // the first pass. That pass writes all four text views because 0x10 is part of every mask
        // in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags instead of OR-ing into them. Any pending per-input bits can
                // be dropped because 0x10 on its own already selects every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, that is, from a setter or invalidateAll until the
        // next executeBindings clears the flags.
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
        // Routes variable ids to setters. A value of the wrong type for a recognized id throws
        // ClassCastException at the cast. An unknown id changes nothing and returns false.
        if (AdapterConstants.ITEM_TYPE_FIRST == variableId) {
            setSupplyData((com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_SECOND == variableId) {
            setRemark((java.lang.String) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_FIFTH == variableId) {
            setReceiveAddress((java.lang.String) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_THIRD == variableId) {
            setLoadAddress((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSupplyData(@Nullable com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData SupplyData) {
        // The field is written before the bit is set under the lock, so a pass that sees the bit
        // also reads this value. Setting the same value again still marks the input dirty and
        // redraws.
        this.mSupplyData = SupplyData;
        synchronized(this) {
            // 0x1 stands for supplyData. It affects only the distance text, through the 0x11 masks
            // in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_FIRST);
        super.requestRebind();
    }
    @Override
    public void setRemark(@Nullable java.lang.String Remark) {
        this.mRemark = Remark;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_SECOND);
        super.requestRebind();
    }
    @Override
    public void setReceiveAddress(@Nullable java.lang.String ReceiveAddress) {
        this.mReceiveAddress = ReceiveAddress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_FIFTH);
        super.requestRebind();
    }
    @Override
    public void setLoadAddress(@Nullable java.lang.String LoadAddress) {
        this.mLoadAddress = LoadAddress;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_THIRD);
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
            dirtyFlags = mDirtyFlags;
            // The flags are cleared inside the lock before any view is touched. A setter that runs
            // during this pass therefore sets its bit again and causes another pass, so its change
            // is not lost.
            mDirtyFlags = 0;
        }
        com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData SupplyData = mSupplyData;
        java.lang.String Remark = mRemark;
        java.lang.String ReceiveAddress = mReceiveAddress;
        java.lang.String LoadAddress = mLoadAddress;
        java.lang.String supplyDataDistance = null;

        // 0x11 is supplyData (0x1) plus invalidateAll (0x10). When supplyData is null,
        // supplyDataDistance stays null, and that null is what the distance text receives.
        if ((dirtyFlags & 0x11L) != 0) {

            if (SupplyData != null) {
                // read supplyData.distance
                supplyDataDistance = SupplyData.getDistance();
            }
        }
        // Worked case: after only setLoadAddress, dirtyFlags is 0x8. 0x8 & 0x18 is nonzero, so
        // this block runs. Masks 0x14, 0x11 and 0x12 all give zero, so the other three views keep
        // their text.
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.loadAddressText, LoadAddress);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            TextViewBindingAdapter.setText(this.receiveAddressText, ReceiveAddress);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            TextViewBindingAdapter.setText(this.distanceText, supplyDataDistance);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            TextViewBindingAdapter.setText(this.remarkText, Remark);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): supplyData
        flag 1 (0x2L): remark
        flag 2 (0x4L): receiveAddress
        flag 3 (0x8L): loadAddress
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
