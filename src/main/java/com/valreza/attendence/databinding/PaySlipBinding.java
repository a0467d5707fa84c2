/*
 * Gives typed access to the views of the pay_slip layout through a data binding object. The static
 * inflate methods build the layout with a LayoutInflater and return its binding, while bind wraps
 * a view that is already inflated. Both paths end in the ViewDataBinding helpers, which pick the
 * concrete binding registered for R.layout.pay_slip. That subclass calls the constructor with the
 * views it found, and each public field then holds one view for the life of the binding.
 */
package com.valreza.attendence.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;

public abstract class PaySlipBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnShowMonths;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final Spinner monthSp;

  @NonNull
  public final RecyclerView payRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topBarLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView txtCurrentMonth;

  @NonNull
  public final TextView txtDeduction;

  @NonNull
  public final TextView txtGrossPay;

  @NonNull
  public final TextView txtNetPay;

  @NonNull
  public final TextView txtNoData;

  /**
   * Stores each view exactly as given; the NonNull annotations on the fields mean the caller must
   * supply a view for every slot. The local field count goes to the base class unchanged.
   */
  protected PaySlipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack, ImageView btnShowMonths, LinearLayout mainLayout, Spinner monthSp,
      RecyclerView payRecyclerView, Toolbar toolbar, LinearLayout topBarLayout, TextView tvTitle,
      TextView txtCurrentMonth, TextView txtDeduction, TextView txtGrossPay, TextView txtNetPay,
      TextView txtNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnShowMonths = btnShowMonths;
    this.mainLayout = mainLayout;
    this.monthSp = monthSp;
    this.payRecyclerView = payRecyclerView;
    this.toolbar = toolbar;
    this.topBarLayout = topBarLayout;
    this.tvTitle = tvTitle;
    this.txtCurrentMonth = txtCurrentMonth;
    this.txtDeduction = txtDeduction;
    this.txtGrossPay = txtGrossPay;
    this.txtNetPay = txtNetPay;
    this.txtNoData = txtNoData;
  }

  @NonNull
  public static PaySlipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the app-wide default binding component, so callers need not supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaySlipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object component) {
    // Passes parent and attachToParent through to the inflater, so when attachToParent is true the
    // new layout is added to parent.
    return ViewDataBinding.<PaySlipBinding>inflateInternal(inflater, R.layout.pay_slip, parent, attachToParent, component);
  }

  @NonNull
  public static PaySlipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaySlipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a view tree itself.
    return ViewDataBinding.<PaySlipBinding>inflateInternal(inflater, R.layout.pay_slip, null, false, component);
  }

  public static PaySlipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaySlipBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a pay_slip layout, because the base bind picks
    // the binding class by that layout id.
    return (PaySlipBinding)bind(component, view, R.layout.pay_slip);
  }
}
