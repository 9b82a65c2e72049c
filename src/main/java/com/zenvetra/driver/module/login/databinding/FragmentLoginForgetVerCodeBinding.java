/*
 * Declares the typed view fields and the view-model variable for the forget-verification-code
 * layout, plus static entry points that inflate that layout or bind an existing view. Each entry
 * point goes through ViewDataBinding with R.layout.fragment_login_forget_ver_code and returns the
 * generated subclass, which supplies setViewModel and the actual binding logic.
 */
package com.zenvetra.driver.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.LoginForgetVerCodeViewModel;
import com.zenvetra.khy.module.resource.widget.VerCodeTimerView;
import com.zenvetra.khy.module.resource.widget.VerificationCodeView;

public abstract class FragmentLoginForgetVerCodeBinding extends ViewDataBinding {

    /**
     * Marked Bindable so a change can be announced under BR.viewModel; subclasses write it and
     * getViewModel reads it.
     */
    @Bindable
    protected LoginForgetVerCodeViewModel viewModel;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView loginTipsText;

    @NonNull
    public final TextView sendPhoneText;

    @NonNull
    public final VerCodeTimerView sendCodeTimer;

    @NonNull
    public final VerificationCodeView verificationCode;

    /**
     * Receives views already located by the subclass; _localFieldCount sizes the slots for
     * observable fields the subclass registers.
     */
    protected FragmentLoginForgetVerCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backImage, ConstraintLayout rootLayout, TextView loginTipsText, TextView sendPhoneText, VerCodeTimerView sendCodeTimer, VerificationCodeView verificationCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.rootLayout = rootLayout;
        this.loginTipsText = loginTipsText;
        this.sendPhoneText = sendPhoneText;
        this.sendCodeTimer = sendCodeTimer;
        this.verificationCode = verificationCode;
    }

    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable LoginForgetVerCodeViewModel viewModel);

    @Nullable public LoginForgetVerCodeViewModel getViewModel() {
        return viewModel;
    }

    @Deprecated
    @NonNull
    public static FragmentLoginForgetVerCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Takes the component as a plain Object; root and attachToRoot follow LayoutInflater's
        // rules for parenting the inflated view.
        return ViewDataBinding.<FragmentLoginForgetVerCodeBinding>inflateInternal(inflater, R.layout.fragment_login_forget_ver_code, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentLoginForgetVerCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<FragmentLoginForgetVerCodeBinding>inflateInternal(inflater, R.layout.fragment_login_forget_ver_code, null, false, component);
    }

    @NonNull
    public static FragmentLoginForgetVerCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default component, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLoginForgetVerCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginForgetVerCodeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from fragment_login_forget_ver_code.
        return (FragmentLoginForgetVerCodeBinding)bind(component, view, R.layout.fragment_login_forget_ver_code);
    }

    public static FragmentLoginForgetVerCodeBinding bind(@NonNull View view) {
        // Same as the overload above, with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
