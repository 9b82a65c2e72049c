/*
 * Declares the typed binding for the fragment_login_forget_phone layout: public final view
 * references supplied by a subclass constructor, a bindable LoginForgetPhoneViewModel, and static
 * bind and inflate factories. The overloads without a component use
 * DataBindingUtil.getDefaultComponent() and delegate to deprecated overloads that give the layout
 * id to ViewDataBinding to build the concrete subclass. The field holding the model is named
 * viewModel, unlike mViewModel in the new-password binding, so a subclass must assign that name.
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
import com.zenvetra.driver.module.login.viewmodel.LoginForgetPhoneViewModel;

public abstract class FragmentLoginForgetPhoneBinding extends ViewDataBinding {
    @NonNull
    public final Button nextButton;
    @NonNull
    public final MaterialEditText phoneEdit;
    @NonNull
    public final ImageView clearImage;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tipsText;

    @Bindable
    protected LoginForgetPhoneViewModel viewModel;

    /**
     * _localFieldCount is the observable slot count the subclass registers; the views come from
     * its mapped bindings array.
     */
    protected FragmentLoginForgetPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button nextButton, MaterialEditText phoneEdit, ImageView clearImage,
        ConstraintLayout rootLayout, TextView tipsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nextButton = nextButton;
        this.phoneEdit = phoneEdit;
        this.clearImage = clearImage;
        this.rootLayout = rootLayout;
        this.tipsText = tipsText;
    }

    public static FragmentLoginForgetPhoneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #bind(android.view.View)}
     */
    @Deprecated
    public static FragmentLoginForgetPhoneBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The cast relies on this layout id resolving to a subclass of this type.
        return (FragmentLoginForgetPhoneBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_login_forget_phone);
    }

    @NonNull
    public static FragmentLoginForgetPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginForgetPhoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static FragmentLoginForgetPhoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true the inflated views are added to root.
        return (FragmentLoginForgetPhoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login_forget_phone, root, attachToRoot, bindingComponent);
    }

    /**
     * @deprecated Use {@link #inflate(android.view.LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static FragmentLoginForgetPhoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // No parent and no attachment, so the root view is returned detached.
        return (FragmentLoginForgetPhoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login_forget_phone, null, false, bindingComponent);
    }

    /**
     * Implementations store the model in viewModel and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable LoginForgetPhoneViewModel viewModel);

    @Nullable
    public LoginForgetPhoneViewModel getViewModel() {
        // Returns whatever the setter last stored, or null before any model is set.
        return viewModel;
    }
}
