/*
 * Declares the typed view fields of fragment_live_detect and the static factories that create its
 * binding. Each inflate overload without a component passes the library's default component on to
 * the deprecated overload that takes one. That overload calls inflateInternal with the layout id.
 * The overloads without a parent pass null and false, so the inflated view is not attached. bind
 * follows the same pattern for a view that is already inflated, and the subclass implements
 * setViewModel, which stores into viewModel for getViewModel to return.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.login.R;
import com.zenvetra.driver.module.login.viewmodel.LiveDetectViewModel;

/**
 * View holder for fragment_live_detect. statusView is the spacer the status bar is drawn over; the
 * back arrow and both buttons get the view model's safe listener.
 */
public abstract class FragmentLiveDetectBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final Button btnLiveDetectStart;
    @NonNull
    public final TextView btnLiveDetectCancel;
    @NonNull
    public final View statusView;
    /**
     * Null until setViewModel is called, and while it is null the views have no click listener.
     */
    @Bindable
    protected LiveDetectViewModel viewModel;

    /**
     * The subclass calls this with views taken from the mapped bindings array. The fields are
     * final, so they never change after this assignment.
     */
    protected FragmentLiveDetectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , Button btnLiveDetectStart
        , TextView btnLiveDetectCancel
        , View statusView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.btnLiveDetectStart = btnLiveDetectStart;
        this.btnLiveDetectCancel = btnLiveDetectCancel;
        this.statusView = statusView;
    }

    /**
     * The implementation stores the model, sets its dirty bit and requests a rebind. Passing null
     * makes the next rebind clear the three click listeners.
     */
    public abstract void setViewModel(@Nullable LiveDetectViewModel viewModel);

    @Nullable
    public LiveDetectViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragmentLiveDetectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLiveDetectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLiveDetectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentLiveDetectBinding>inflateInternal(inflater, R.layout.fragment_live_detect, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FragmentLiveDetectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLiveDetectBinding>inflateInternal(inflater, R.layout.fragment_live_detect, root, attachToRoot, component);
    }

    public static FragmentLiveDetectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLiveDetectBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must carry the "layout/fragment_live_detect_0" tag, or the module mapper throws.
        return (FragmentLiveDetectBinding)bind(component, view, R.layout.fragment_live_detect);
    }
}
