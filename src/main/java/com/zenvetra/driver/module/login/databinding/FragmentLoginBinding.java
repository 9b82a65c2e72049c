/*
 * Declares typed fields for the views of fragment_login and the static factories that build its
 * binding. The subclass maps the layout and passes ten views to the constructor, which stores each
 * one once in a final field. footer is a nested binding, so its own views are reached through it.
 * The inflate overloads without a component forward the library's default component to the
 * deprecated ones, which call inflateInternal with fragment_login; those without a parent inflate
 * the layout detached. mViewModel holds whatever setViewModel stores and is what getViewModel
 * returns, and it stays null until it is set.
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

import com.allen.library.CircleImageView;
import com.mellavex.materialedittext.MaterialEditText;
import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.LoginViewModel;

/**
 * View holder for fragment_login. footer is the nested binding of the included
 * layout_login_content_footer rather than a plain view; divider is the fix_bug_view that takes
 * focus while the privacy consent is pending.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final MaterialEditText phoneInput;
    @NonNull
    public final View divider;
    @NonNull
    public final CircleImageView profileImage;
    @NonNull
    public final LayoutLoginContentFooterBinding footer;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleTextView;
    @NonNull
    public final TextView forgetText;
    @NonNull
    public final TextView loginTipsText;
    @NonNull
    public final TextView phoneTipsText;
    /**
     * Protected, so the subclass's setViewModel can assign it. It stays null until that happens.
     */
    @Bindable
    protected LoginViewModel mViewModel;

    /**
     * The view parameters arrive in the order the subclass passes them, and that order must match
     * the assignments below. Swapping two views of the same type, such as two of the four
     * TextViews, would still compile but would wire the wrong views to the fields.
     */
    protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button loginButton
        , MaterialEditText phoneInput
        , View divider
        , CircleImageView profileImage
        , LayoutLoginContentFooterBinding footer
        , ConstraintLayout rootLayout
        , TextView titleTextView
        , TextView forgetText
        , TextView loginTipsText
        , TextView phoneTipsText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.phoneInput = phoneInput;
        this.divider = divider;
        this.profileImage = profileImage;
        this.footer = footer;
        this.rootLayout = rootLayout;
        this.titleTextView = titleTextView;
        this.forgetText = forgetText;
        this.loginTipsText = loginTipsText;
        this.phoneTipsText = phoneTipsText;
    }

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Forwards the default component. When attachToRoot is false, root only supplies the layout
     * parameters, and the view is not added to it.
     */
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
    }

    /**
     * Uses the default component on a view that has already been inflated from fragment_login.
     */
    public static FragmentLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must carry the "layout/fragment_login_0" tag, or the module mapper throws.
        return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
    }
}
