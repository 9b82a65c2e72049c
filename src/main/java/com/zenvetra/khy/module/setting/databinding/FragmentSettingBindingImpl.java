/*
 * Connects a settings screen's views to a settings view model. The constructor takes views from a
 * ten-slot array filled from the root, with an included title layout in slot 8, then calls
 * invalidateAll. setViewModel, invalidateAll and the observable-field callbacks only set bits in
 * mDirtyFlags under the object lock and request a rebind. executeBindings later takes and clears
 * those bits, reads just the view-model parts whose bits are set, re-registers observers on them,
 * pushes text, visibility and click listeners to the views, and finally runs the title binding.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zenvetra.khy.module.resource.R;
import com.zenvetra.khy.module.setting.BR;

public class FragmentSettingBindingImpl extends FragmentSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten binding slots; the title layout included under the root view (slot 0) is placed in
        // slot 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"layout_title"},
            new int[] {8},
            new int[] {R.layout.layout_title});
        sViewsWithIds = new android.util.SparseIntArray();
        // This view is located by its id rather than by tag and stored in slot 9; it gets no
        // setTag or binding below.
        sViewsWithIds.put(com.zenvetra.khy.module.setting.R.id.super_app_version, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of locally observed objects, matching onFieldChange cases 0 to 3; the
        // casts fix which slot feeds each view field.
        super(bindingComponent, root, 4
            , (com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding) bindings[8]
            , (com.allen.library.SuperTextView) bindings[9]
            , (com.allen.library.SuperTextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.allen.library.SuperTextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.allen.library.SuperTextView) bindings[1]
            , (com.allen.library.SuperTextView) bindings[2]
            );
        // Marks this binding as the container of the title binding, whose own bindings are run at
        // the end of executeBindings.
        setContainedBinding(this.titleLayout);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags mapBindings used to find these views.
        this.mboundView0.setTag(null);
        this.textFour.setTag(null);
        this.textOne.setTag(null);
        this.textTwo.setTag(null);
        this.textSix.setTag(null);
        this.textThree.setTag(null);
        this.textFive.setTag(null);
        this.textSeven.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; this replaces the all-ones start value of mDirtyFlags
        // with 0x20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: other pending bits can be dropped because bit 0x20 alone
                // passes every mask tested in executeBindings.
                mDirtyFlags = 0x20L;
        }
        // The included title binding is invalidated too, so it also fully rebinds.
        titleLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding or the title binding still has dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only the viewModel id is accepted; any other id returns false, and a value of the
            // wrong type for viewModel throws ClassCastException.
            if (BR.viewModel == variableId) {
                setViewModel((com.zenvetra.driver.module.setting.viewmodel.SettingViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenvetra.driver.module.setting.viewmodel.SettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 makes the next executeBindings reread every view-model part, since it lies
            // in masks 0x31, 0x30, 0x32 and 0x34.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included title layout uses the same lifecycle.
        titleLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration (0 appVersion, 1 loginFlag, 2
        // updateShow) or 3 for the title binding; each handler sets the matching bit from the flag
        // mapping.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAppVersion((com.zenvetra.driver.common.callback.databind.StringObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelLoginFlag((com.zenvetra.driver.common.callback.databind.BooleanObservableField) object, fieldId);
            case 2 :
                return onChangeViewModelUpdateShow((com.zenvetra.driver.common.callback.databind.IntObservableField) object, fieldId);
            case 3 :
                return onChangeTitleLayout((com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAppVersion(com.zenvetra.driver.common.callback.databind.StringObservableField ViewModelAppVersion, int fieldId) {
        // Only a whole-object change (BR._all) marks the bit; any other field id returns false and
        // leaves the flags untouched. The three handlers below follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoginFlag(com.zenvetra.driver.common.callback.databind.BooleanObservableField ViewModelLoginFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUpdateShow(com.zenvetra.driver.common.callback.databind.IntObservableField ViewModelUpdateShow, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleLayout(com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding TitleLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a change arriving mid-bind sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelAppVersionGet = null;
        com.zenvetra.driver.common.callback.databind.IntObservableField viewModelUpdateShow = null;
        int viewModelUpdateShowSafeUnbox = 0;
        com.zenvetra.driver.common.model.CustomTitleData viewModelModelTitle = null;
        com.zenvetra.driver.common.callback.OnSafeClickListener safeListener = null;
        com.zenvetra.driver.common.callback.databind.BooleanObservableField viewModelLoginFlag = null;
        com.zenvetra.driver.common.callback.databind.StringObservableField viewModelAppVersion = null;
        java.lang.Integer viewModelUpdateShowGet = null;
        java.lang.Boolean viewModelLoginFlagGet = null;
        boolean viewModelLoginFlagSafeUnbox = false;
        com.zenvetra.driver.module.setting.viewmodel.SettingViewModel viewModel = mViewModel;

        // 0x37 covers every bit but the title bit 0x8, so a title-only change skips all view-model
        // reads. E.g. dirtyFlags 0x4 (updateShow changed) passes here and then enters only the
        // 0x34 branch.
        if ((dirtyFlags & 0x37L) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.appVersion
                        viewModelAppVersion = viewModel.getAppVersion();
                    }
                    // Re-registers slot 0 on the current appVersion object, or clears it when the
                    // view model is null, so later changes reach onFieldChange case 0.
                    updateRegistration(0, viewModelAppVersion);


                    if (viewModelAppVersion != null) {
                        // read viewModel.appVersion.get()
                        viewModelAppVersionGet = viewModelAppVersion.get();
                    }
            }
            // modelTitle and safeListener aren't observed, so they are reread only when the view
            // model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.modelTitle
                        viewModelModelTitle = viewModel.getModelTitle();
                        // read viewModel.safeListener
                        safeListener = viewModel.getSafeListener();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loginFlag
                        viewModelLoginFlag = viewModel.getLoginFlag();
                    }
                    updateRegistration(1, viewModelLoginFlag);


                    // A null view model or field leaves the Boolean null, which safeUnbox turns
                    // into false.
                    if (viewModelLoginFlag != null) {
                        // read viewModel.loginFlag.get()
                        viewModelLoginFlagGet = viewModelLoginFlag.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loginFlag.get())
                    viewModelLoginFlagSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoginFlagGet);
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.updateShow
                        viewModelUpdateShow = viewModel.getUpdateShow();
                    }
                    updateRegistration(2, viewModelUpdateShow);


                    // Likewise a missing value becomes 0 after safeUnbox.
                    if (viewModelUpdateShow != null) {
                        // read viewModel.updateShow.get()
                        viewModelUpdateShowGet = viewModelUpdateShow.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.updateShow.get())
                    viewModelUpdateShowSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelUpdateShowGet);
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // One listener object serves all seven text views; a null view model sets null
            // listeners.
            this.titleLayout.setTitleData(viewModelModelTitle);
            this.textFour.setOnClickListener(safeListener);
            this.textOne.setOnClickListener(safeListener);
            this.textTwo.setOnClickListener(safeListener);
            this.textSix.setOnClickListener(safeListener);
            this.textThree.setOnClickListener(safeListener);
            this.textFive.setOnClickListener(safeListener);
            this.textSeven.setOnClickListener(safeListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The login flag decides the visibility of textFour and textThree through a shared
            // adapter function.
            com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setViewVisibility(this.textFour, viewModelLoginFlagSafeUnbox);
            com.zenvetra.khy.module.resource.ext.DataBindingAdapterExtKt.setViewVisibility(this.textThree, viewModelLoginFlagSafeUnbox);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The updateShow value goes straight to setVisibility, so it has to hold a View
            // constant such as View.VISIBLE or View.GONE; null becomes 0, which is View.VISIBLE.
            this.textOne.setVisibility(viewModelUpdateShowSafeUnbox);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // A null appVersion or view model sets null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTwo, viewModelAppVersionGet);
        }
        // Runs on every pass regardless of bits, so title-layout changes are applied here; bit 0x8
        // itself is never tested above.
        androidx.databinding.ViewDataBinding.executeBindingsOn(titleLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.appVersion
        flag 1 (0x2L): viewModel.loginFlag
        flag 2 (0x4L): viewModel.updateShow
        flag 3 (0x8L): titleLayout
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
