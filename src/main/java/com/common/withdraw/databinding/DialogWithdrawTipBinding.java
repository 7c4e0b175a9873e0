/*
 * Holds the four views with ids of the withdrawal tip dialog, found once when the binding is built
 * over the inflated root. mapBindings fills a five-slot array from the id table, and the private
 * constructor copies slots 1 to 4 into final fields, with contentTv and tipTv typed as TextViews.
 * The layout binds no variables, so invalidation, variable setting and executeBindings do nothing.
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
 * Binding for dialog_withdraw_tip: its views by id (slots 1 to 4); the layout has no variables.
 */
public class DialogWithdrawTipBinding extends ViewDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cancelTv, 1);
    sViewsWithIds.put(R.id.contentTv, 2);
    sViewsWithIds.put(R.id.ensureTv, 3);
    sViewsWithIds.put(R.id.tipTv, 4);
  }

  @NonNull
  public final View cancelTv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final View ensureTv;

  @NonNull
  public final TextView tipTv;

  public DialogWithdrawTipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count must be larger than the highest slot in sViewsWithIds, which is 4, so that every
    // view with an id has a place in the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private DialogWithdrawTipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.cancelTv = (View) bindings[1];
    this.contentTv = (TextView) bindings[2];
    this.ensureTv = (View) bindings[3];
    this.tipTv = (TextView) bindings[4];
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
