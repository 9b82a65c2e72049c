/*
 * Declares the public side of the password-login screen binding: final references to the layout's
 * button, password input, included footer binding and text views, plus a bindable LoginPwViewModel
 * whose setter is left to the concrete subclass. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_login_pwd. When
 * the caller gives no component, DataBindingUtil's default component is used. Callers obtain an
 * instance this way and then set the view model, after which the subclass pushes model values into
 * the referenced views.
 */
package com.zenvetra.driver.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellavex.materialedittext.MaterialEditText;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.LoginPwViewModel;

public abstract class FragmentLoginPwdBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final MaterialEditText passwordInput;
    /**
     * Typed as the included layout's binding rather than a plain view, so the footer's own
     * variable (its safe listener) can be set through it and its pending work run from this
     * binding.
     */
    @NonNull
    public final LayoutLoginContentFooterBinding footerBinding;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView forgetPwdText;
    @NonNull
    public final TextView inputTipsText;
    @NonNull
    public final TextView switchLoginText;
    @NonNull
    public final TextView pwTipsText;
    @Bindable
    protected LoginPwViewModel viewModel;

    /**
     * The concrete subclass supplies views it has already found; _localFieldCount is how many
     * observable slots the runtime reserves for change tracking of this binding.
     */
    protected FragmentLoginPwdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button loginButton
        , MaterialEditText passwordInput
        , LayoutLoginContentFooterBinding footerBinding
        , ConstraintLayout rootLayout
        , TextView forgetPwdText
        , TextView inputTipsText
        , TextView switchLoginText
        , TextView pwTipsText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.passwordInput = passwordInput;
        this.footerBinding = footerBinding;
        this.rootLayout = rootLayout;
        this.forgetPwdText = forgetPwdText;
        this.inputTipsText = inputTipsText;
        this.switchLoginText = switchLoginText;
        this.pwTipsText = pwTipsText;
    }

    @NonNull
    public static FragmentLoginPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false means the inflated root comes back detached, and
        // the caller must add it to a hierarchy.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login_pwd, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginPwdBinding>inflateInternal(inflater, R.layout.fragment_login_pwd, root, attachToRoot, component);
    }

    public static FragmentLoginPwdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginPwdBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of a layout inflated from fragment_login_pwd.
        return (FragmentLoginPwdBinding)ViewDataBinding.bind(component, view, R.layout.fragment_login_pwd);
    }

    @Nullable
    public LoginPwViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The subclass stores the model, marks it dirty and schedules a rebind; getViewModel simply
     * returns whatever was last set, possibly null.
     */
    public abstract void setViewModel(@Nullable LoginPwViewModel viewModel);
}
