/*
 * Gives the withdrawal-success dialog typed access to its six views with ids. The public
 * constructor has mapBindings fill a seven-slot array from the id table, and the private one casts
 * each slot into a final field. Four fields are TextViews for text the dialog fills in, while
 * cancelTv and ensureTv stay plain Views. With no layout variables, every binding hook does
 * nothing.
 */
package com.common.withdraw.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.common.withdraw.R;

/**
 * Binding for dialog_withdraw_success_new: its views by id (slots 1 to 6); the layout has no variables.
 */
public class DialogWithdrawSuccessNewBinding extends ViewDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cancelTv, 1);
    sViewsWithIds.put(R.id.desTv, 2);
    sViewsWithIds.put(R.id.ensureTv, 3);
    sViewsWithIds.put(R.id.moneyTv, 4);
    sViewsWithIds.put(R.id.tipTv, 5);
    sViewsWithIds.put(R.id.titleTv, 6);
  }

  @NonNull
  public final View cancelTv;

  @NonNull
  public final TextView desTv;

  @NonNull
  public final View ensureTv;

  @NonNull
  public final TextView moneyTv;

  @NonNull
  public final TextView tipTv;

  @NonNull
  public final TextView titleTv;

  public DialogWithdrawSuccessNewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private DialogWithdrawSuccessNewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.cancelTv = (View) bindings[1];
    // Each cast throws ClassCastException if the layout's view with that id stops being a
    // TextView; the same holds for moneyTv, tipTv and titleTv.
    this.desTv = (TextView) bindings[2];
    this.ensureTv = (View) bindings[3];
    this.moneyTv = (TextView) bindings[4];
    this.tipTv = (TextView) bindings[5];
    this.titleTv = (TextView) bindings[6];
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
