/*
 * Concrete binding for item_commodity_supply_platform that writes six text views from six inputs.
 * Each setter stores its value, sets one bit in mDirtyFlags under the object lock, notifies
 * listeners and requests a rebind. executeBindings snapshots and clears the bits, then updates
 * each text view only when its input bit or the invalidate-all bit 0x40 is set. The distance value
 * is read from CommoditySupplyPlatformData.getDistance(); the other five are strings shown as
 * passed. The constructor maps the views and calls invalidateAll, so the first pass fills every
 * bound view.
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

public class ItemCommoditySupplyPlatformBindingImpl extends ItemCommoditySupplyPlatformBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by resource id and sit in slots 7 to 18 of the bindings array.
        // Slots 0 to 6 hold the root and the six expression-bound text views, which mapBindings
        // finds by tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_load_time, 7);
        sViewsWithIds.put(R.id.tv_load_time, 8);
        sViewsWithIds.put(R.id.iv_assign, 9);
        sViewsWithIds.put(R.id.cl_item_info, 10);
        sViewsWithIds.put(R.id.ll_send_and_receive, 11);
        sViewsWithIds.put(R.id.tv_distance, 12);
        sViewsWithIds.put(R.id.tv_route_name, 13);
        sViewsWithIds.put(R.id.ll_info, 14);
        sViewsWithIds.put(R.id.twoTv, 15);
        sViewsWithIds.put(R.id.ll_truck_info, 16);
        sViewsWithIds.put(R.id.ll_pick_up_order, 17);
        sViewsWithIds.put(R.id.txt_pick_up_order, 18);
    }

    public ItemCommoditySupplyPlatformBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the bindings array size, slots 0 to 18, which covers the highest index used in the
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ItemCommoditySupplyPlatformBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[17]
            , (com.zenvetra.khy.module.resource.widget.TxtDividerTxtLinearLayout) bindings[11]
            , (com.zenvetra.khy.module.resource.widget.TxtDividerTxtLinearLayout) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (com.zenvetra.khy.module.resource.widget.TwoTextViewWithDivider) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags on the root and the six expression-bound views, which mapBindings used
        // only to find them. Views found by id are left as they are.
        this.itemInfoLayout.setTag(null);
        this.routeNameText.setTag(null);
        this.loadTimeText.setTag(null);
        this.distanceValueText.setTag(null);
        this.receiveAddressText.setTag(null);
        this.pickUpInfoText.setTag(null);
        this.truckInfoText.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 0x40 alone, replacing its all-ones initial value, and schedules the
        // first pass. 0x40 appears in every mask, so all six text views are written.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x40 by itself already selects every view and
                // any pending per-input bits add nothing.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from any setter or invalidateAll call until executeBindings clears the
        // flags.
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
        // Routes variable ids to setters and returns false for ids this layout does not use. The
        // meaning of an id is per layout: ITEM_TYPE_THIRD sets the route name here but the load
        // address in the hall item. A value of the wrong type throws ClassCastException at the
        // cast.
        if (AdapterConstants.ITEM_TYPE_FIRST == variableId) {
            setPlatformData((com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_SECOND == variableId) {
            setReceiveAddress((java.lang.String) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_EIGHTH == variableId) {
            setTruckInfo((java.lang.String) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_THIRD == variableId) {
            setRouteName((java.lang.String) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_SEVENTH == variableId) {
            setPickUpInfo((java.lang.String) variable);
        }
        else if (AdapterConstants.ITEM_TYPE_FIFTH == variableId) {
            setLoadTime((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlatformData(@Nullable com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData PlatformData) {
        // The field is written before its bit is set under the lock, so a pass that sees the bit
        // reads the new value. Repeating the same value still triggers a redraw.
        this.mPlatformData = PlatformData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_FIRST);
        super.requestRebind();
    }
    @Override
    public void setReceiveAddress(@Nullable java.lang.String ReceiveAddress) {
        this.mReceiveAddress = ReceiveAddress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_SECOND);
        super.requestRebind();
    }
    @Override
    public void setRouteName(@Nullable java.lang.String RouteName) {
        this.mRouteName = RouteName;
        synchronized(this) {
            // Bits follow the flag table, not the order of the setters: routeName is 0x8 even
            // though truckInfo, set later in the class, is 0x4. The mask 0x48 in executeBindings
            // must use the same bit.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_THIRD);
        super.requestRebind();
    }
    @Override
    public void setLoadTime(@Nullable java.lang.String LoadTime) {
        this.mLoadTime = LoadTime;
        synchronized(this) {
            // loadTime owns 0x20. Only the 0x60 mask, which drives loadTimeText, tests it.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_FIFTH);
        super.requestRebind();
    }
    @Override
    public void setPickUpInfo(@Nullable java.lang.String PickUpInfo) {
        this.mPickUpInfo = PickUpInfo;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_SEVENTH);
        super.requestRebind();
    }
    @Override
    public void setTruckInfo(@Nullable java.lang.String TruckInfo) {
        this.mTruckInfo = TruckInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AdapterConstants.ITEM_TYPE_EIGHTH);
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
            // The flags are cleared inside the lock before any view is written. A setter that runs
            // mid-pass sets its bit again and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData PlatformData = mPlatformData;
        java.lang.String ReceiveAddress = mReceiveAddress;
        java.lang.String TruckInfo = mTruckInfo;
        java.lang.String RouteName = mRouteName;
        java.lang.String PickUpInfo = mPickUpInfo;
        java.lang.String LoadTime = mLoadTime;
        java.lang.String platformDataDistance = null;

        // 0x41 is platformData (0x1) plus invalidateAll (0x40). When platformData is null,
        // platformDataDistance stays null and that null is passed to distanceValueText.
        if ((dirtyFlags & 0x41L) != 0) {

            if (PlatformData != null) {
                // read platformData.distance
                platformDataDistance = PlatformData.getDistance();
            }
        }
        // Worked case: setRouteName and setTruckInfo called before one pass give dirtyFlags 0xC.
        // 0xC & 0x48 = 0x8 and 0xC & 0x44 = 0x4, so the route name and truck info are written.
        // Masks 0x60, 0x41, 0x42 and 0x50 give zero, so those four views keep their text.
        if ((dirtyFlags & 0x48L) != 0) {

            TextViewBindingAdapter.setText(this.routeNameText, RouteName);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            TextViewBindingAdapter.setText(this.loadTimeText, LoadTime);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // Uses the distance computed in the 0x41 block above. Both blocks test the same mask,
            // so the value is always fresh whenever this runs.
            TextViewBindingAdapter.setText(this.distanceValueText, platformDataDistance);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            TextViewBindingAdapter.setText(this.receiveAddressText, ReceiveAddress);
        }
        // 0x50 is pickUpInfo (0x10) plus invalidateAll. Changing any other input leaves
        // pickUpInfoText as it is.
        if ((dirtyFlags & 0x50L) != 0) {

            TextViewBindingAdapter.setText(this.pickUpInfoText, PickUpInfo);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            TextViewBindingAdapter.setText(this.truckInfoText, TruckInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): platformData
        flag 1 (0x2L): receiveAddress
        flag 2 (0x4L): truckInfo
        flag 3 (0x8L): routeName
        flag 4 (0x10L): pickUpInfo
        flag 5 (0x20L): loadTime
        flag 6 (0x40L): invalidateAll
    flag mapping end*/
}
