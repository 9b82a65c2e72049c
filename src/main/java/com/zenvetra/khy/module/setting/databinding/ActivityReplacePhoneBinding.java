/*
 * Declares the typed view references and the view-model slot for the replace-phone screen, and
 * offers static bind and inflate helpers that all funnel into ViewDataBinding with
 * R.layout.activity_replace_phone. The concrete subclass ActivityReplacePhoneBindingImpl fills the
 * fields from the mapped views and implements setViewModel. The casts in the helpers hold because
 * DataBinderMapperImpl returns that subclass for this layout when the root tag matches.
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

import com.zenvetra.driver.module.setting.viewmodel.ReplacePhoneViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;
import com.zenvetra.khy.module.resource.widget.EditTextClear;
import com.zenvetra.khy.module.resource.widget.VerCodeTimerViewWithBorder;
import com.zenvetra.khy.module.setting.R;

public abstract class ActivityReplacePhoneBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditTextClear etVerCode;

  @NonNull
  public final EditTextClear etNewPhone;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  /**
   * Binding of the included title layout rather than a plain view; the subclass forwards
   * invalidation, the lifecycle owner and pending-binding checks to it.
   */
  @NonNull
  public final LayoutTitleBinding layoutTitle;

  @NonNull
  public final TextView txtOldPhone;

  @NonNull
  public final TextView txtOldPhoneTips;

  @NonNull
  public final TextView txtPhoneTips;

  @NonNull
  public final VerCodeTimerViewWithBorder timerVerCode;

  @NonNull
  public final TextView txtVerCodeTips;

  @Bindable
  protected ReplacePhoneViewModel viewModel;

  /**
   * Only stores the references; _localFieldCount sizes the observable registrations in
   * ViewDataBinding, and the subclass passes 3.
   */
  protected ActivityReplacePhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNext, EditTextClear etVerCode, EditTextClear etNewPhone, View line1, View line2,
      LayoutTitleBinding layoutTitle, TextView txtOldPhone, TextView txtOldPhoneTips,
      TextView txtPhoneTips, VerCodeTimerViewWithBorder timerVerCode, TextView txtVerCodeTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.etVerCode = etVerCode;
    this.etNewPhone = etNewPhone;
    this.line1 = line1;
    this.line2 = line2;
    this.layoutTitle = layoutTitle;
    this.txtOldPhone = txtOldPhone;
    this.txtOldPhoneTips = txtOldPhoneTips;
    this.txtPhoneTips = txtPhoneTips;
    this.timerVerCode = timerVerCode;
    this.txtVerCodeTips = txtVerCodeTips;
  }

  /**
   * Binds an already inflated view with the default component from DataBindingUtil; if the root
   * tag is not the one for this layout, DataBinderMapperImpl throws.
   */
  public static ActivityReplacePhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReplacePhoneBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityReplacePhoneBinding)ViewDataBinding.bind(component, view, R.layout.activity_replace_phone);
  }

  /**
   * Inflates with no parent and without attaching, going through the component overload below.
   */
  @NonNull
  public static ActivityReplacePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityReplacePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReplacePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityReplacePhoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_replace_phone, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityReplacePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityReplacePhoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_replace_phone, null, false, component);
  }

  @Nullable
  public ReplacePhoneViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Implemented in ActivityReplacePhoneBindingImpl, which stores the model, sets its dirty bit and
   * requests a rebind.
   */
  public abstract void setViewModel(@Nullable ReplacePhoneViewModel viewModel);
}
