/*
 * Binds a CustomTitleData to the title bar: start and end images, centre and end texts, a divider
 * line and the bar background. Setting titleData or invalidating marks dirty bits and requests a
 * rebind. executeBindings later reads the data and pushes it into the views, while changes to the
 * observable centre title arrive through onFieldChange and refresh only the centre text.
 * mDirtyFlags is the state shared by these paths, and every method that touches it does so inside
 * synchronized(this).
 */
package com.zenvetra.khy.module.resource.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.common.model.CustomTitleData;
import com.zenvetra.khy.module.resource.BR;

public class LayoutTitleBindingImpl extends LayoutTitleBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull
  private final ImageView mboundView3;

  @NonNull
  private final View mboundView5;

  /**
   * Bit 0x1 means the centre title observable changed, 0x2 that titleData was replaced, 0x4 a full
   * invalidation; starting at -1 sets every bit.
   */
  private long mDirtyFlags = -1L;

  public LayoutTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The layout holds six views, found by their tags and returned in index order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private LayoutTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Index 0 is the root RelativeLayout, 1 the start image, 2 and 4 the centre and end texts; 3
    // and 5 go to private fields below. One local field slot is kept for the centre title
    // observable.
    super(bindingComponent, root, 1, (ImageView) bindings[1], (RelativeLayout) bindings[0], (TextView) bindings[2], (TextView) bindings[4]);
    // Clearing each tag removes the markers read during mapBindings; setRootTag then ties this
    // binding to the root view.
    this.startImageView.setTag(null);
    this.mboundView3 = (ImageView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView5 = (View) bindings[5];
    this.mboundView5.setTag(null);
    this.titleLayout.setTag(null);
    this.centerTitleView.setTag(null);
    this.endTitleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x4 alone selects both the full pass (mask 0x6) and the centre
        // title pass (mask 0x7).
        mDirtyFlags = 4;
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
    if (BR.titleData == variableId) {
      setTitleData((CustomTitleData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTitleData(@Nullable CustomTitleData titleData) {
    this.mTitleData = titleData;
    synchronized(this) {
      // 0x2 makes the next pass re-read every field of the new data, including its centre title
      // observable.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.titleData);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the centre title registered by updateRegistration(0, ...); only a
        // whole-object notice (BR._all) marks it dirty.
        return onChangeTitleDataCenterTitle((com.zenvetra.driver.common.callback.databind.StringObservableField) object, fieldId);
    }
    return false;
  }
  private boolean onChangeTitleDataCenterTitle(com.zenvetra.driver.common.callback.databind.StringObservableField TitleDataCenterTitle, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing the flags in one locked step keeps any bit set during this pass for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int titleDataBgColor = 0;
    java.lang.String titleDataCenterTitleGet = null;
    com.zenvetra.driver.common.callback.databind.StringObservableField titleDataCenterTitle = null;
    int titleDataEndImage = 0;
    com.zenvetra.driver.common.callback.OnSafeClickListener titleDataListener = null;
    java.lang.String titleDataEndTitle = null;
    boolean titleDataShowLine = false;
    com.zenvetra.driver.common.model.CustomTitleData titleData = mTitleData;
    int titleDataEndImageVisibility = 0;
    int titleDataStartImage = 0;

    // Example: after only the centre title changes, flags are 0x1, so this block runs, the 0x6
    // blocks are skipped and only centerTitleView is updated.
    if ((dirtyFlags & 0x7L) != 0) {

        if ((dirtyFlags & 0x6L) != 0) {

            if (titleData != null) {
                // read titleData.bgColor
                titleDataBgColor = titleData.getBgColor();
                // read titleData.endImage
                titleDataEndImage = titleData.getEndImage();
                // read titleData.listener
                titleDataListener = titleData.getListener();
                // read titleData.endTitle
                titleDataEndTitle = titleData.getEndTitle();
                // read titleData.showLine
                titleDataShowLine = titleData.getShowLine();
                // read titleData.endImageVisibility
                titleDataEndImageVisibility = titleData.getEndImageVisibility();
                // read titleData.startImage
                titleDataStartImage = titleData.getStartImage();
            }
        }

            if (titleData != null) {
                // read titleData.centerTitle
                titleDataCenterTitle = titleData.getCenterTitle();
            }


        // Moves the change listener onto the current observable, or drops it when null, so later
        // set() calls reach onFieldChange.
        updateRegistration(0, titleDataCenterTitle);


        if (titleDataCenterTitle != null) {
            // read titleData.centerTitle.get()
            titleDataCenterTitleGet = titleDataCenterTitle.get();
        }
    }
    // With a null titleData every value keeps its default of 0, null or false, so click listeners
    // are cleared and loadImage is given 0.
    if ((dirtyFlags & 0x6L) != 0) {

        this.startImageView.setOnClickListener(titleDataListener);
        com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.loadImage(this.startImageView, titleDataStartImage);
        this.mboundView3.setVisibility(titleDataEndImageVisibility);
        com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.loadImage(this.mboundView3, titleDataEndImage);
        com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setViewVisibility(this.mboundView5, titleDataShowLine);
        com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setViewBackgroundColor(this.titleLayout, titleDataBgColor);
        this.endTitleView.setOnClickListener(titleDataListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endTitleView, titleDataEndTitle);
    }
    // Runs on every pass with any bit set, so the centre text always follows the current
    // observable.
    if ((dirtyFlags & 0x7L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.centerTitleView, titleDataCenterTitleGet);
    }
  }

}
