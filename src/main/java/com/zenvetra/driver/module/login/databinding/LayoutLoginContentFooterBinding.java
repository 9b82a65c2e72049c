/*
 * Declares the footer layout's binding: references to the checkbox, the checkbox_area view and
 * four text views, plus a bindable OnSafeClickListener whose setter the subclass implements. Each
 * inflate and bind overload resolves to ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with layout_login_content_footer, using the default component when none is given. The
 * password-login binding includes this layout and passes its view model's listener in through
 * setSafeListener.
 */
package com.zenvetra.driver.module.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.common.callback.OnSafeClickListener;
import com.zenvetra.driver.module.login.R;

public abstract class LayoutLoginContentFooterBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final View checkboxArea;
    @NonNull
    public final TextView termsText;
    @NonNull
    public final TextView privacyText;
    @NonNull
    public final TextView leftLinkText;
    @NonNull
    public final TextView rightLinkText;
    /**
     * Written only through setSafeListener; getSafeListener returns the last value, which is null
     * until a listener is set.
     */
    @Bindable
    protected OnSafeClickListener safeListener;

    /**
     * The subclass passes 0 for _localFieldCount, so no observable fields are tracked for this
     * layout.
     */
    protected LayoutLoginContentFooterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkBox
        , View checkboxArea
        , TextView termsText
        , TextView privacyText
        , TextView leftLinkText
        , TextView rightLinkText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.checkboxArea = checkboxArea;
        this.termsText = termsText;
        this.privacyText = privacyText;
        this.leftLinkText = leftLinkText;
        this.rightLinkText = rightLinkText;
    }

    @NonNull
    public static LayoutLoginContentFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutLoginContentFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutLoginContentFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false give back a detached root for the caller to place.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_login_content_footer, null, false, component);
    }

    @Deprecated
    @NonNull
    public static LayoutLoginContentFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutLoginContentFooterBinding>inflateInternal(inflater, R.layout.layout_login_content_footer, root, attachToRoot, component);
    }

    public static LayoutLoginContentFooterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutLoginContentFooterBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for the root view of a layout inflated from
        // layout_login_content_footer.
        return (LayoutLoginContentFooterBinding)ViewDataBinding.bind(component, view, R.layout.layout_login_content_footer);
    }

    @Nullable
    public OnSafeClickListener getSafeListener() {
        return safeListener;
    }

    /**
     * The subclass stores the listener, marks it dirty and requests a rebind that applies it to
     * the two link text views.
     */
    public abstract void setSafeListener(@Nullable OnSafeClickListener safeListener);
}
