/*
 * Declares the typed binding for the fragment_login_forget_new_pwd layout: public final view
 * references handed in by a subclass constructor, a bindable LoginForgetNewPwdViewModel held in
 * mViewModel, and static bind and inflate factories. Each factory without a component argument
 * passes DataBindingUtil.getDefaultComponent() to a deprecated overload, which gives the layout id
 * to ViewDataBinding so it can build the concrete subclass. setViewModel is abstract and left to
 * that subclass.
 */
package com.zenvetra.driver.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellavex.materialedittext.MaterialEditText;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.LoginForgetNewPwdViewModel;

public abstract class FragmentLoginForgetNewPwdBinding extends ViewDataBinding {
    @NonNull
    public final Button nextButton;
    @NonNull
    public final MaterialEditText passwordEdit;
    @NonNull
    public final ImageView clearImage;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tipsText;

    @Bindable
    protected LoginForgetNewPwdViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass will register; the view
     * arguments come from its mapped bindings array.
     */
    protected FragmentLoginForgetNewPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button nextButton, MaterialEditText passwordEdit, ImageView clearImage,
        ConstraintLayout rootLayout, TextView tipsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nextButton = nextButton;
        this.passwordEdit = passwordEdit;
        this.clearImage = clearImage;
        this.rootLayout = rootLayout;
        this.tipsText = tipsText;
    }

    public static FragmentLoginForgetNewPwdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #bind(android.view.View)}
     */
    @Deprecated
    public static FragmentLoginForgetNewPwdBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The cast holds only because this layout id resolves to a subclass of this type.
        return (FragmentLoginForgetNewPwdBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_login_forget_new_pwd);
    }

    @NonNull
    public static FragmentLoginForgetNewPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginForgetNewPwdBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static FragmentLoginForgetNewPwdBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the inflated views are added to root; root may be null when
        // attachToRoot is false.
        return (FragmentLoginForgetNewPwdBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login_forget_new_pwd, root, attachToRoot, bindingComponent);
    }

    /**
     * @deprecated Use {@link #inflate(android.view.LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static FragmentLoginForgetNewPwdBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflates with no parent and no attachment, so the returned root view is detached.
        return (FragmentLoginForgetNewPwdBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login_forget_new_pwd, null, false, bindingComponent);
    }

    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable LoginForgetNewPwdViewModel viewModel);

    @Nullable
    public LoginForgetNewPwdViewModel getViewModel() {
        return mViewModel;
    }
}
