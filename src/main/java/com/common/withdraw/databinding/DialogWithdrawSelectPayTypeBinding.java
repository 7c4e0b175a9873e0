/*
 * Binds the pay-type selection dialog's layout to fields. The public constructor has mapBindings
 * walk the inflated tree once and collect the six views with ids into an array, and the private
 * constructor keeps each in a public final field. The layout has no variables or expressions, so
 * the rebind hooks are empty and never report pending work. Every view is kept as a plain View, so
 * callers must cast to use a subtype.
 */
package com.common.withdraw.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.common.withdraw.R;

/**
 * Binding for dialog_withdraw_select_pay_type: its views by id (slots 1 to 6); the layout has no variables.
 */
public class DialogWithdrawSelectPayTypeBinding extends ViewDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array; these slot numbers must match the
    // indexes read in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.aliSelect, 1);
    sViewsWithIds.put(R.id.closeBtn, 2);
    sViewsWithIds.put(R.id.confirmBtn, 3);
    sViewsWithIds.put(R.id.selectRight, 4);
    sViewsWithIds.put(R.id.wechatRightSelect, 5);
    sViewsWithIds.put(R.id.wechatSelect, 6);
  }

  @NonNull
  public final View aliSelect;

  @NonNull
  public final View closeBtn;

  @NonNull
  public final View confirmBtn;

  @NonNull
  public final View selectRight;

  @NonNull
  public final View wechatRightSelect;

  @NonNull
  public final View wechatSelect;

  public DialogWithdrawSelectPayTypeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the array size: slot 0 is left for the root and slots 1 to 6 hold the views with ids.
    // Adding a view means raising this count, adding its id here and reading its slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private DialogWithdrawSelectPayTypeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.aliSelect = (View) bindings[1];
    this.closeBtn = (View) bindings[2];
    this.confirmBtn = (View) bindings[3];
    this.selectRight = (View) bindings[4];
    this.wechatRightSelect = (View) bindings[5];
    this.wechatSelect = (View) bindings[6];
    // Clearing the root's tag lets setRootTag store this binding on the root, so the view can
    // later be mapped back to its binding.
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
