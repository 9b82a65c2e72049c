/*
 * Holds the views of the fragment_reveal_pdf layout: a RecyclerView and an included title layout
 * with its own binding. It also keeps a bindable RevealPdfViewModel that a subclass writes through
 * setViewModel. The static inflate and bind methods load or attach that layout and cast the result
 * to this type. The overloads without a component use DataBindingUtil's default component.
 */
package com.zenvetra.driver.module.web.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetra.driver.module.web.R;
import com.zenvetra.driver.module.web.viewmodel.RevealPdfViewModel;
import com.zenvetra.khy.module.resource.databinding.LayoutTitleBinding;

public abstract class FragmentRevealPdfBinding extends androidx.databinding.ViewDataBinding {

  @NonNull
  public final RecyclerView rcPdf;
  /**
   * A nested binding for the included title layout. It has its own views and pending bindings, and
   * the subclass drives it.
   */
  @NonNull
  public final LayoutTitleBinding layoutTitle;
  /**
   * May be null. The subclass reads its title data when it binds.
   */
  @Bindable
  protected RevealPdfViewModel viewModel;
  protected FragmentRevealPdfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rcPdf, LayoutTitleBinding layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcPdf = rcPdf;
    this.layoutTitle = layoutTitle;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind.
   */
  public abstract void setViewModel(@Nullable RevealPdfViewModel viewModel);

  @Nullable
  public RevealPdfViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Delegates to the component overload, which inflates with a null root and attachToRoot false.
   */
  @NonNull
  public static FragmentRevealPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRevealPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRevealPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_reveal_pdf, and the cast relies on that layout mapping to this class.
    return ((FragmentRevealPdfBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_reveal_pdf, root, attachToRoot, component));
  }

  @NonNull
  @Deprecated
  public static FragmentRevealPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((FragmentRevealPdfBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_reveal_pdf, null, false, component));
  }

  /**
   * Attaches to a view already inflated from fragment_reveal_pdf.
   */
  public static FragmentRevealPdfBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRevealPdfBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRevealPdfBinding)bind(component, view, R.layout.fragment_reveal_pdf);
  }
}
