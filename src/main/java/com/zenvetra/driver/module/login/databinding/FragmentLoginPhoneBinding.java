/*
 * Declares the typed view fields, the included footer binding and the view-model variable for the
 * phone-login layout, plus static entry points that inflate R.layout.fragment_login_phone or bind
 * an existing view. Each entry point goes through ViewDataBinding and returns the generated
 * subclass, which implements setViewModel and the binding logic.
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
import com.zenvetra.driver.module.login.viewmodel.LoginPhoneViewModel;

public abstract class FragmentLoginPhoneBinding extends ViewDataBinding {

    /**
     * Marked Bindable so a change can be announced under BR.viewModel; subclasses write it and
     * getViewModel reads it.
     */
    @Bindable
    protected LoginPhoneViewModel viewModel;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final MaterialEditText phoneEditText;

    /**
     * The binding of the included footer layout rather than a view; the footer's own variables are
     * set through it.
     */
    @NonNull
    public final LayoutLoginContentFooterBinding contentFooter;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView loginTipsText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView phoneTipsText;

    /**
     * Receives views and the footer binding already located by the subclass; _localFieldCount
     * sizes its observable slots.
     */
    protected FragmentLoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount, Button loginButton, MaterialEditText phoneEditText, LayoutLoginContentFooterBinding contentFooter, ConstraintLayout rootLayout, TextView loginTipsText, TextView actionText, TextView phoneTipsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.phoneEditText = phoneEditText;
        this.contentFooter = contentFooter;
        this.rootLayout = rootLayout;
        this.loginTipsText = loginTipsText;
        this.actionText = actionText;
        this.phoneTipsText = phoneTipsText;
    }

    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable LoginPhoneViewModel viewModel);

    @Nullable public LoginPhoneViewModel getViewModel() {
        return viewModel;
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Takes the component as a plain Object; root and attachToRoot follow LayoutInflater's
        // rules.
        return ViewDataBinding.<FragmentLoginPhoneBinding>inflateInternal(inflater, R.layout.fragment_login_phone, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<FragmentLoginPhoneBinding>inflateInternal(inflater, R.layout.fragment_login_phone, null, false, component);
    }

    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default component, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginPhoneBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from fragment_login_phone.
        return (FragmentLoginPhoneBinding)bind(component, view, R.layout.fragment_login_phone);
    }

    public static FragmentLoginPhoneBinding bind(@NonNull View view) {
        // Same as the overload above, with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
