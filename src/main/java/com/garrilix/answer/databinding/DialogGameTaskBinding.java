/*
 * Declares the game-task dialog's binding: five views found by id and five layout variables that
 * the dialog sets. Each variable is a protected field with a public getter. Its setter is
 * abstract, so that DialogGameTaskBindingImpl can store the value, mark it dirty and request a
 * rebind in one step. The dialog code works with this type, while the Impl built by the mapper
 * applies the variables to the views.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog;
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel;
import com.garrilix.common.bean.qcjb.GameTaskBean;
import com.garrilix.common.network.Reloadable;
import com.garrilix.common.network.Resource;

/**
 * Binding for dialog_game_task: the views the code touches and the layout's variables; the Impl
 * applies the variables to the views.
 */
public abstract class DialogGameTaskBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final View stateTv;

  @NonNull
  public final View tabType1;

  @NonNull
  public final View tabType2;

  /**
   * Source of the two tab click handlers; setting null removes both listeners on the next rebind.
   */
  @Nullable
  protected GameTaskDialog.ClickProxy mClickProxy;

  /**
   * Its reload runs when stateTv is tapped, to retry loading the list.
   */
  @Nullable
  protected Reloadable mHandler;

  /**
   * Load state of the task list; its status decides whether stateTv is shown.
   */
  @Nullable
  protected Resource<GameTaskBean.Result> mResource;

  /**
   * Selected tab: 1 or 2 marks the matching tab, while any other value or null marks neither.
   */
  @Nullable
  protected Integer mType;

  @Nullable
  protected AnswerHomeViewModel mVm;

  protected DialogGameTaskBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, View stateTv, View tabType1, View tabType2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateTv = stateTv;
    this.tabType1 = tabType1;
    this.tabType2 = tabType2;
  }

  public abstract void setClickProxy(@Nullable GameTaskDialog.ClickProxy clickProxy);

  @Nullable
  public GameTaskDialog.ClickProxy getClickProxy() {
    return mClickProxy;
  }

  public abstract void setHandler(@Nullable Reloadable handler);

  @Nullable
  public Reloadable getHandler() {
    return mHandler;
  }

  public abstract void setResource(@Nullable Resource<GameTaskBean.Result> resource);

  @Nullable
  public Resource<GameTaskBean.Result> getResource() {
    return mResource;
  }

  public abstract void setType(@Nullable Integer type);

  @Nullable
  public Integer getType() {
    return mType;
  }

  public abstract void setVm(@Nullable AnswerHomeViewModel vm);

  @Nullable
  public AnswerHomeViewModel getVm() {
    return mVm;
  }
}
