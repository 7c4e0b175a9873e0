/*
 * A concrete binding with no variables: the constructor maps the tree into three slots (root,
 * amountText, progressBar) and keeps the two views, and every rebind hook is a no-op, so nothing
 * is ever pending and nothing is ever applied.
 */
package com.garrilix.walk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garrilix.walk.R;
import com.garrilix.walk.widget.HorizontalProgressView;

/**
 * Binding for dialog_enter_account: its views by id (slots 1 to 2); the layout has no variables.
 */
public class DialogEnterAccountBinding extends ViewDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.amountText, 1);
    sViewsWithIds.put(R.id.progressBar, 2);
  }

  @NonNull
  public final TextView amountText;

  @NonNull
  public final HorizontalProgressView progressBar;

  public DialogEnterAccountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the root plus the two ids registered in sViewsWithIds; the casts below read slots 1 and
    // 2 of the mapped array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private DialogEnterAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.amountText = (TextView) bindings[1];
    this.progressBar = (HorizontalProgressView) bindings[2];
    // The root's layout tag is cleared, and setRootTag then stores this binding on the root
    // instead.
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false because nothing ever marks this binding dirty, so executePendingBindings has no
    // work to run.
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
