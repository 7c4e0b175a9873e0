/*
 * Maps a layout id to a new binding for an inflated view, so that data binding can build the right
 * binding class for each of the app's binding layouts. getDataBinder is the single entry point.
 * Each case builds the binding over the given root and component, and that binding's constructor
 * then finds the child views. A layout id with no case gets null, which tells the caller this
 * mapper has no binding for that layout.
 */
package androidx.databinding;

import android.view.View;

import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeBinding;
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding;
import com.common.withdraw.databinding.DialogWithdrawTipBinding;
import com.garrilix.answer.databinding.DialogGameTaskBindingImpl;
import com.garrilix.hicd.R;
import com.garrilix.hicd.databinding.FragmentSwitchPowerModelBindingImpl;
import com.garrilix.walk.databinding.DialogBindPayTypeBindingImpl;
import com.garrilix.walk.databinding.DialogConfirmSignInBindingImpl;
import com.garrilix.walk.databinding.DialogConfirmWithdrawBindingImpl;
import com.garrilix.walk.databinding.DialogEnterAccountBinding;
import com.garrilix.walk.databinding.DialogTargetWithdrawBindingImpl;

/**
 * The app's binding layouts and their bindings (all packages' R classes hold the same ids).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Case labels must be compile-time constants, so this switch compiles only where the
        // R.layout fields are final constants.
        switch (layoutId) {
            case R.layout.fragment_switch_power_model:
                return new FragmentSwitchPowerModelBindingImpl(bindingComponent, view);
            case R.layout.dialog_withdraw_select_pay_type:
                return new DialogWithdrawSelectPayTypeBinding(bindingComponent, view);
            case R.layout.dialog_withdraw_success_new:
                return new DialogWithdrawSuccessNewBinding(bindingComponent, view);
            case R.layout.dialog_withdraw_tip:
                return new DialogWithdrawTipBinding(bindingComponent, view);
            case R.layout.dialog_game_task:
                return new DialogGameTaskBindingImpl(bindingComponent, view);
            case R.layout.dialog_bind_pay_type:
                return new DialogBindPayTypeBindingImpl(bindingComponent, view);
            case R.layout.dialog_confirm_sign_in:
                return new DialogConfirmSignInBindingImpl(bindingComponent, view);
            case R.layout.dialog_confirm_withdraw:
                return new DialogConfirmWithdrawBindingImpl(bindingComponent, view);
            case R.layout.dialog_enter_account:
                return new DialogEnterAccountBinding(bindingComponent, view);
            case R.layout.dialog_target_withdraw:
                return new DialogTargetWithdrawBindingImpl(bindingComponent, view);
            default:
                // Unknown layouts give null rather than an exception, so a binding layout added
                // without a case here silently gets no binding.
                return null;
        }
    }
}
