/*
 * Abstract binding for the switch-power-mode layout that exposes its four mode containers and
 * creates or attaches binding instances. Each static factory ends in
 * `ViewDataBinding.inflateInternal` or `bind` with `R.layout.fragment_switch_power_model`. They
 * pass either the default binding component from `DataBindingUtil` or a caller-supplied one. The
 * concrete subclass supplies the views from the mapped layout through the protected constructor.
 */
package com.garrilix.hicd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garrilix.hicd.R;

public abstract class FragmentSwitchPowerModelBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutModeFirst;

  @NonNull
  public final ConstraintLayout layoutModeSecond;

  @NonNull
  public final ConstraintLayout layoutModeThird;

  @NonNull
  public final ConstraintLayout layoutModeFourth;

  /**
   * Takes every view of the layout in a fixed order that the subclass must match argument for
   * argument, but stores only the four mode `ConstraintLayout`s; the other views are passed and
   * then dropped.
   */
  protected FragmentSwitchPowerModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cbSelectDiy, TextView cbSelectSleep, TextView cbSelectSmart, TextView cbSelectSuper,
      ConstraintLayout layoutModeFirst, ConstraintLayout layoutModeSecond,
      ConstraintLayout layoutModeThird, ConstraintLayout layoutModeFourth, ImageView imageView,
      ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView ivSetting,
      FrameLayout llToolbar, TextView textView, TextView textView2, TextView textView3,
      TextView textView4, TextView tvSleepContent, TextView tvSmartContent,
      TextView tvSuperContent, TextView tvToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutModeFirst = layoutModeFirst;
    this.layoutModeSecond = layoutModeSecond;
    this.layoutModeThird = layoutModeThird;
    this.layoutModeFourth = layoutModeFourth;
  }

  @NonNull
  public static FragmentSwitchPowerModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and `attachToRoot` false, so the caller must add the returned root
    // to a container itself.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSwitchPowerModelBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentSwitchPowerModelBinding>inflateInternal(inflater, R.layout.fragment_switch_power_model, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentSwitchPowerModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSwitchPowerModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When `attachToRoot` is true the inflated layout is added to `root`; `root` may be null only
    // when `attachToRoot` is false.
    return ViewDataBinding.<FragmentSwitchPowerModelBinding>inflateInternal(inflater, R.layout.fragment_switch_power_model, root, attachToRoot, bindingComponent);
  }

  public static FragmentSwitchPowerModelBinding bind(@NonNull View view) {
    // The view must be the root of a `fragment_switch_power_model` layout, because the binding is
    // looked up or created for that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSwitchPowerModelBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the returned binding belongs to this layout.
    return (FragmentSwitchPowerModelBinding)bind(bindingComponent, view, R.layout.fragment_switch_power_model);
  }
}
