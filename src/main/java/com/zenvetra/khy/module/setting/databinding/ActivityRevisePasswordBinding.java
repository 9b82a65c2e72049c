/*
 * Declares the typed view references and the view-model slot for the revise-password screen, with
 * static bind and inflate helpers that all route into ViewDataBinding with
 * R.layout.activity_revise_password. DataBinderMapperImpl builds ActivityRevisePasswordBindingImpl
 * for this layout when the root tag matches, which is what makes the casts in the helpers hold.
 * That subclass fills these fields through the protected constructor and implements setViewModel.
 */
package com.zenvetra.khy.module.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetra.driver.module.setting.viewmodel.RevisePasswordViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;
import com.zenvetra.khy.module.resource.widget.EditTextClear;
import com.zenvetra.khy.module.resource.widget.EditTextPwd;
import com.zenvetra.khy.module.resource.widget.VerCodeTimerViewWithBorder;
import com.zenvetra.khy.module.setting.R;

public abstract class ActivityRevisePasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditTextClear etVerCode;

  /**
   * A password field type, unlike the EditTextClear used for the verification code.
   */
  @NonNull
  public final EditTextPwd etNewPassword;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  /**
   * Binding of the included title layout, not a plain view.
   */
  @NonNull
  public final LayoutTitleBinding layoutTitle;

  @NonNull
  public final TextView txtFirst;

  @NonNull
  public final TextView txtSecond;

  @NonNull
  public final TextView txtThird;

  @NonNull
  public final TextView txtFourth;

  @NonNull
  public final VerCodeTimerViewWithBorder timerVerCode;

  @NonNull
  public final TextView txtFifth;

  /**
   * Named mViewModel here, unlike the viewModel field of ActivityReplacePhoneBinding; getViewModel
   * returns it directly.
   */
  @Bindable
  protected RevisePasswordViewModel mViewModel;

  /**
   * Only stores the references passed in; _localFieldCount is forwarded to ViewDataBinding to size
   * its observable registrations.
   */
  protected ActivityRevisePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNext, EditTextClear etVerCode, EditTextPwd etNewPassword,
      View line1, View line2, LayoutTitleBinding layoutTitle, TextView txtFirst, TextView txtSecond,
      TextView txtThird, TextView txtFourth, VerCodeTimerViewWithBorder timerVerCode,
      TextView txtFifth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.etVerCode = etVerCode;
    this.etNewPassword = etNewPassword;
    this.line1 = line1;
    this.line2 = line2;
    this.layoutTitle = layoutTitle;
    this.txtFirst = txtFirst;
    this.txtSecond = txtSecond;
    this.txtThird = txtThird;
    this.txtFourth = txtFourth;
    this.timerVerCode = timerVerCode;
    this.txtFifth = txtFifth;
  }

  /**
   * Binds an existing view with the default component from DataBindingUtil; a root tag that does
   * not match this layout makes DataBinderMapperImpl throw.
   */
  public static ActivityRevisePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRevisePasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityRevisePasswordBinding)ViewDataBinding.bind(component, view, R.layout.activity_revise_password);
  }

  /**
   * Inflates detached and with no parent, through the component overload below.
   */
  @NonNull
  public static ActivityRevisePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRevisePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRevisePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityRevisePasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_revise_password, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityRevisePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false leave the inflated view without a parent, so the caller must add it to
    // a container.
    return (ActivityRevisePasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_revise_password, null, false, component);
  }

  @Nullable
  public RevisePasswordViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Left to the subclass, which decides how a new model triggers rebinding.
   */
  public abstract void setViewModel(@Nullable RevisePasswordViewModel viewModel);
}
