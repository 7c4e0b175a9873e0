/*
 * Holds the dialog_target_withdraw views that the Impl looks up by id, including the amount
 * TextView, plus the click handler variable. setClickHandler is abstract so the Impl can mark the
 * binding dirty and rebind, while getClickHandler returns the stored field.
 */
package com.garrilix.walk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garrilix.walk.dialog.TargetWithdrawDialog;

/**
 * Binding for dialog_target_withdraw: the views the code touches and the layout's variables; the Impl
 * applies the variables to the views.
 */
public abstract class DialogTargetWithdrawBinding extends ViewDataBinding {
  @NonNull
  public final View btnWithdraw;

  @NonNull
  public final View closeBtn;

  @NonNull
  public final TextView tvRtaMoney;

  /**
   * The Impl sets this before it requests the rebind, so getClickHandler can return a handler that
   * the buttons' listeners do not carry yet.
   */
  @Nullable
  protected TargetWithdrawDialog.WithdrawClickHandler mClickHandler;

  protected DialogTargetWithdrawBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnWithdraw, View closeBtn, TextView tvRtaMoney) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnWithdraw = btnWithdraw;
    this.closeBtn = closeBtn;
    this.tvRtaMoney = tvRtaMoney;
  }

  public abstract void setClickHandler(@Nullable TargetWithdrawDialog.WithdrawClickHandler clickHandler);

  @Nullable
  public TargetWithdrawDialog.WithdrawClickHandler getClickHandler() {
    return mClickHandler;
  }
}
