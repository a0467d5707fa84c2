/*
 * Binds the pay_slip layout by finding its views once and exposing them through the base class
 * fields. The public constructor scans the root with mapBindings, using the id-to-slot table built
 * in the static block, and the private constructor casts each slot to its view type. The layout
 * binds no variables or observable fields, so invalidateAll, hasPendingBindings and
 * executeBindings only move the dirty flag between pending and clear.
 */
package com.valreza.attendence.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;

public class PaySlipBindingImpl extends PaySlipBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, which
    // gives 14 slots for the 13 ids.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.btnBack, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.txtNoData, 4);
    sViewsWithIds.put(R.id.topBarLayout, 5);
    sViewsWithIds.put(R.id.monthSp, 6);
    sViewsWithIds.put(R.id.btnShowMonths, 7);
    sViewsWithIds.put(R.id.mainLayout, 8);
    sViewsWithIds.put(R.id.txtCurrentMonth, 9);
    sViewsWithIds.put(R.id.txtGrossPay, 10);
    sViewsWithIds.put(R.id.txtDeduction, 11);
    sViewsWithIds.put(R.id.txtNetPay, 12);
    sViewsWithIds.put(R.id.payRecyclerView, 13);
  }
  @NonNull
  private final RelativeLayout mboundView0;

  public PaySlipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private PaySlipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means nothing is observed, which is why onFieldChange returns false. Each
    // cast relies on the slot numbers in the static table; for example, btnBack is slot 2 and
    // payRecyclerView is slot 13.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[2]
      , (android.widget.ImageView) bindings[7]
      , (android.widget.LinearLayout) bindings[8]
      , (android.widget.Spinner) bindings[6]
      , (androidx.recyclerview.widget.RecyclerView) bindings[13]
      , (androidx.appcompat.widget.Toolbar) bindings[1]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[12]
      , (android.widget.TextView) bindings[4]
      );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the root view's tag; setRootTag then stores this binding on the root so that a later
    // bind call on the same view can find this object.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks the binding as dirty and schedules a rebind; executeBindings later resets the flag
        // to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set, so hasPendingBindings would report true; the constructor's call to
   * invalidateAll replaces this with 1 before any binding runs.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
