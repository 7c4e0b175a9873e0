/*
 * Holds the dialog_confirm_withdraw views that the Impl looks up by id, plus the click handler
 * variable. setHandler is abstract so the Impl can mark the binding dirty and rebind, while
 * getHandler reads the stored field directly.
 */
package com.garrilix.walk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garrilix.cddn.ui.dialog.ConfirmWithdrawDialog;

/**
 * Binding for dialog_confirm_withdraw: the views the code touches and the layout's variables; the Impl
 * applies the variables to the views.
 */
public abstract class DialogConfirmWithdrawBinding extends ViewDataBinding {
  @NonNull
  public final View cancelBtn;

  @NonNull
  public final View confirmBtn;

  @NonNull
  public final FrameLayout footer;

  /**
   * The Impl's setHandler writes this before it requests the rebind, so getHandler can return the
   * new handler while the buttons' listeners still carry the old one.
   */
  @Nullable
  protected ConfirmWithdrawDialog.ClickHandler mHandler;

  protected DialogConfirmWithdrawBinding(Object _bindingComponent, View _root, int _localFieldCount, View cancelBtn, View confirmBtn, FrameLayout footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.footer = footer;
  }

  public abstract void setHandler(@Nullable ConfirmWithdrawDialog.ClickHandler handler);

  @Nullable
  public ConfirmWithdrawDialog.ClickHandler getHandler() {
    return mHandler;
  }
}
