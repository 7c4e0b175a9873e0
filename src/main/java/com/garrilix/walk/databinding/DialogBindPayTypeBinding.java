/*
 * Holds the four views of dialog_bind_pay_type that have ids, plus the two layout variables,
 * handler and payType. The constructor takes the views the subclass has already found. The getters
 * return the last values stored by the subclass's setters, and the abstract setters leave it to
 * the Impl to decide how a change reaches the views.
 */
package com.garrilix.walk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garrilix.cddn.ui.dialog.BindPayTypeDialog;

/**
 * Binding for dialog_bind_pay_type: the views the code touches and the layout's variables; the Impl
 * applies the variables to the views.
 */
public abstract class DialogBindPayTypeBinding extends ViewDataBinding {
  @NonNull
  public final View cancelBtn;

  @NonNull
  public final View confirmBtn;

  @NonNull
  public final FrameLayout footer;

  @NonNull
  public final TextView messageView;

  /**
   * Protected so that the Impl's setter writes it and executeBindings reads it; while it is null,
   * the buttons get no click listeners.
   */
  @Nullable
  protected BindPayTypeDialog.ClickHandler mHandler;

  @Nullable
  protected Integer mPayType;

  protected DialogBindPayTypeBinding(Object _bindingComponent, View _root, int _localFieldCount, View cancelBtn, View confirmBtn, FrameLayout footer, TextView messageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.footer = footer;
    this.messageView = messageView;
  }

  public abstract void setHandler(@Nullable BindPayTypeDialog.ClickHandler handler);

  @Nullable
  public BindPayTypeDialog.ClickHandler getHandler() {
    return mHandler;
  }

  public abstract void setPayType(@Nullable Integer payType);

  @Nullable
  public Integer getPayType() {
    return mPayType;
  }
}
