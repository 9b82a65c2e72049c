/*
 * Concrete binding for the password-login layout that keeps its views in step with a
 * LoginPwViewModel through a bit set of dirty flags. Setters, field-change callbacks and
 * invalidateAll OR or assign bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those flags under the object lock and refreshes only the views whose masks intersect
 * them. The model's hasCheck drives the button's enabled state, and its password is bound both
 * ways with the password input through passwordWatcher. Its safe listener and watcher reach the
 * input, two text views and the included footer binding, whose pending work is run at the end of
 * each pass.
 */
package com.zenvetra.driver.module.login.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.zenvetra.driver.common.callback.OnSafeClickListener;
import com.zenvetra.driver.common.callback.databind.BooleanObservableField;
import com.zenvetra.driver.common.callback.databind.StringObservableField;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.BR;
import com.zenvetra.driver.module.login.viewmodel.LoginPwViewModel;

public class FragmentLoginPwdBindingImpl extends FragmentLoginPwdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Reverse half of the two-way password binding: on each text change it copies the input's
     * current text into viewModel.getPassword(), and does nothing while either the model or that
     * field is null. It is attached to the input only on a full invalidation (bit 0x10).
     */
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.get()
            String passwordInputtext = TextViewBindingAdapter.getTextString(passwordInput);
            // viewModel != null
            LoginPwViewModel viewModel = FragmentLoginPwdBindingImpl.this.viewModel;
            if (viewModel != null) {
                // viewModel.password != null
                ObservableField<String> password = viewModel.getPassword();
                if (password != null) {
                    password.set(passwordInputtext);
                }
            }
        }
    };
    /**
     * Bits: 0x1 footer changed, 0x2 hasCheck changed, 0x4 password changed, 0x8 viewModel
     * replaced, 0x10 full invalidation. Starting at -1 (every bit set) makes work pending from
     * creation until the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    static {
        // Eight binding slots: the footer included under the root (slot 0) lands in slot 5, and
        // the two id-only tip text views take slots 6 and 7, matching the casts in the private
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0
            , new String[] {"layout_login_content_footer"}
            , new int[] {5}
            , new int[] {R.layout.layout_login_content_footer});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_input_tips, 6);
        sViewsWithIds.put(R.id.txt_pw_tips, 7);
    }

    public FragmentLoginPwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    // 解析 fragment_login_pwd 中的所有 View 组合 mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds)
    private FragmentLoginPwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local observable slots, used by onFieldChange: 0 footer, 1 hasCheck, 2 password.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (com.mellavex.materialedittext.MaterialEditText) bindings[1]
            , (com.zenvetra.driver.module.login.databinding.LayoutLoginContentFooterBinding) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
        );
        // These views carried the binding tags that mapBindings used to find them; clearing the
        // tags leaves them free for other use.
        this.loginButton.setTag(null);
        this.passwordInput.setTag(null);
        // Makes this binding the footer's container, so the footer's rebind requests are routed
        // through this binding.
        setContainedBinding(this.footerBinding);
        this.rootLayout.setTag(null);
        this.forgetPwdText.setTag(null);
        this.switchLoginText.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 0x10, so the first executeBindings fills every view and attaches
        // passwordWatcher.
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
        // A dirty footer also counts, because executeBindings runs the footer's bindings at the
        // end of each pass.
        if (footerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR'ed: 0x10 lies inside every mask executeBindings tests, so
            // older bits would add nothing, and the footer is invalidated on its own just below.
            mDirtyFlags = 0x10L;
        }
        footerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is recognised; any other id returns false so the caller
        // knows it was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenvetra.driver.module.login.viewmodel.LoginPwViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginPwViewModel viewModel) {
        // 这里保存 Flags 的中间值 和 ViewModel 对象的引用
        this.viewModel = viewModel;
        synchronized (this) {
            // Worked case: with only 0x8 set, executeBindings hits masks 0x18, 0x1a and 0x1c, so
            // listeners, button state and password text are all refreshed from the new model.
            mDirtyFlags |= 0x8L;
        }
        // notify change
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included footer observes lifecycle-aware data with the same owner as
        // this binding.
        footerBinding.setLifecycleOwner(lifecycleOwner);
    }
    // 被观察的字段变化时，按 localFieldId 标记对应的 Flags 位
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids match the slots registered in executeBindings: updateRegistration uses 1 for
        // hasCheck and 2 for password. Unknown ids report no change.
        switch (localFieldId) {
            case 0 :
                return onFooterChange((com.zenvetra.driver.module.login.databinding.LayoutLoginContentFooterBinding) object, fieldId);
            case 1 :
                return onHasCheckChange((BooleanObservableField) object, fieldId);
            case 2 :
                return onPasswordChange((StringObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onFooterChange(LayoutLoginContentFooterBinding Footer, int fieldId) {
        // Only whole-object notifications (BR._all) mark the footer dirty; a change to one named
        // property returns false. Bit 0x1 lies outside every view mask, so its effect is to keep
        // hasPendingBindings true until the next pass.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onHasCheckChange(BooleanObservableField hasCheck, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x2 falls only inside masks 0x1e and 0x1a, so the next pass re-reads
                // hasCheck and sets the button's enabled state, and nothing else.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onPasswordChange(StringObservableField password, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x4 falls only inside masks 0x1e and 0x1c, so the next pass only re-reads
                // the password and writes it to the input.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together means a change that arrives while views are being
        // updated sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the model or a field is null: the button is disabled, the
        // password text is null, and the click listeners are set to null, which removes earlier
        // ones.
        boolean hasCheckLoginButton = false;
        String passwordPasswordInput = null;
        // viewModel.XXX 的引用值
        LoginPwViewModel viewModel = this.viewModel;
        OnSafeClickListener LoginPwViewModelListeners = null;
        com.zenvetra.khy.module.resource.widget.AfterTextWatcher LoginPwViewModelWatcher = null;
        if ((dirtyFlags & 0x1eL) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                // read viewModel.watcher
                if (viewModel != null) {
                    LoginPwViewModelWatcher = viewModel.getWatcher();
                    LoginPwViewModelListeners = viewModel.getSafeListener();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // read viewModel.hasCheck.get()
                BooleanObservableField hasCheck = null;
                if (viewModel != null) {
                    hasCheck = viewModel.getHasCheck();
                }
                // Re-registers slot 1 on the current hasCheck object so its later changes reach
                // onHasCheckChange; passing null drops the previous registration. safeUnbox below
                // turns a null Boolean into false instead of throwing.
                updateRegistration(1, hasCheck);
                // viewModel.hasCheck != null
                if (hasCheck != null) {
                    // viewModel.hasCheck.get()
                    hasCheckLoginButton = ViewDataBinding.safeUnbox(hasCheck.get());
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                // read viewModel.password.get()
                StringObservableField password = null;
                if (viewModel != null) {
                    password = viewModel.getPassword();
                }
                // Same for slot 2, so later changes to the current password field reach
                // onPasswordChange.
                updateRegistration(2, password);
                // viewModel.password != null
                if (password != null) {
                    // viewModel.password.get()
                    passwordPasswordInput = password.get();
                }
            }
        }

        if ((dirtyFlags & 0x1aL) != 0) {
            this.loginButton.setEnabled(hasCheckLoginButton);
        }
        // viewModel.watcher 和 viewModel.safeLister 的点击事件设置
        if ((dirtyFlags & 0x18L) != 0) {
            this.passwordInput.addTextChangedListener(LoginPwViewModelWatcher);
            // Setting the footer's listener marks the footer dirty; executeBindingsOn at the end
            // then applies it to the footer's link text views in this same pass.
            this.footerBinding.setSafeListener(LoginPwViewModelListeners);
            this.forgetPwdText.setOnClickListener(LoginPwViewModelListeners);
            this.switchLoginText.setOnClickListener(LoginPwViewModelListeners);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The adapter's setText leaves the input untouched when its text already equals the
            // value, so text that came from the user's own typing through passwordWatcher is not
            // rewritten.
            TextViewBindingAdapter.setText(this.passwordInput, passwordPasswordInput);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Guarded by 0x10 alone, so the inverse watcher is attached on a full invalidation and
            // not again on each model or field change.
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordWatcher);
        }
        // Runs the footer's pending bindings synchronously so its views match this pass.
        ViewDataBinding.executeBindingsOn(footerBinding);
    }
}
