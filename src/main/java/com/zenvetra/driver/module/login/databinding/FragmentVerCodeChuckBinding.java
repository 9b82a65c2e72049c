/*
 * Declares the view references and the bindable VerCodeChuckViewModel for the verification-code
 * layout fragment_ver_code_chuck, leaving setViewModel to the concrete subclass. Each inflate and
 * bind overload resolves to ViewDataBinding.inflateInternal or ViewDataBinding.bind with that
 * layout id. When the caller passes no component, DataBindingUtil's default component is
 * substituted. Obtain an instance this way, then call setViewModel so the subclass can wire the
 * model's click listener into the views.
 */
package com.zenvetra.driver.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.VerCodeChuckViewModel;
import com.zenvetra.khy.module.resource.widget.VerCodeTimerView;
import com.zenvetra.khy.module.resource.widget.VerificationCodeView;

public abstract class FragmentVerCodeChuckBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView loginTipsText;
    @NonNull
    public final TextView sendPhoneText;
    /**
     * The subclass binds only this view, giving it the model's safe click listener; the other
     * fields are plain references with no bound expression.
     */
    @NonNull
    public final VerCodeTimerView sendCodeTimer;
    @NonNull
    public final VerificationCodeView verCodeView;
    /**
     * Null until setViewModel runs; the subclass reads it when binding and getViewModel returns it
     * as last set.
     */
    @Bindable
    protected VerCodeChuckViewModel viewModel;

    /**
     * _localFieldCount tells the runtime how many observable slots to reserve; the subclass passes
     * 0.
     */
    protected FragmentVerCodeChuckBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , TextView loginTipsText
        , TextView sendPhoneText
        , VerCodeTimerView sendCodeTimer
        , VerificationCodeView verCodeView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.loginTipsText = loginTipsText;
        this.sendPhoneText = sendPhoneText;
        this.sendCodeTimer = sendCodeTimer;
        this.verCodeView = verCodeView;
    }

    @NonNull
    public static FragmentVerCodeChuckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVerCodeChuckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // returned unattached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentVerCodeChuckBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ver_code_chuck, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FragmentVerCodeChuckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentVerCodeChuckBinding>inflateInternal(inflater, R.layout.fragment_ver_code_chuck, root, attachToRoot, component);
    }

    public static FragmentVerCodeChuckBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVerCodeChuckBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for the root view of a layout inflated from fragment_ver_code_chuck.
        return (FragmentVerCodeChuckBinding)ViewDataBinding.bind(component, view, R.layout.fragment_ver_code_chuck);
    }

    @Nullable
    public VerCodeChuckViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable VerCodeChuckViewModel viewModel);
}
