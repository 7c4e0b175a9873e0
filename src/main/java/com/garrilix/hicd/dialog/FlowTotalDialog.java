/*
 * Bottom dialog that asks for a data-plan total and reports it to a listener. Tapping the confirm
 * view parses the input with `FlowParser`. Empty or non-positive results produce a toast and keep
 * the dialog open. A positive result goes to the optional listener and the dialog is dismissed.
 * Tapping the root view dismisses it without a result.
 */
package com.garrilix.hicd.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garrilix.common.utils.ToastUtils;
import com.garrilix.hicd.R;
import com.garrilix.walk.utils.FlowParser;

public class FlowTotalDialog extends BaseBottomDialog implements View.OnClickListener {
    private OnFlowConfirmListener confirmListener;
    /**
     * Assigned in `setDialogView` during the base constructor; because it has no initializer, that
     * assignment survives.
     */
    private EditText flowInput;

    public interface OnFlowConfirmListener {
        void onConfirm(float totalFlow);
    }

    public FlowTotalDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_flow_total, null);
    }

    public void setConfirmListener(OnFlowConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void setDialogView(View view) {
        super.setDialogView(view);
        // `dialog_flow_total` must contain `openSettingTv`, `flowInputEt` and `rootView`, or
        // `setOnClickListener` fails on a null view.
        View confirmButton = view.findViewById(R.id.openSettingTv);
        flowInput = view.findViewById(R.id.flowInputEt);
        View rootView = view.findViewById(R.id.rootView);

        confirmButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.openSettingTv) {
            Editable text = flowInput.getText();
            // Rejects empty input with the toast "Please enter the plan data amount!".
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast("请输入套餐流量！");
                return;
            }
            String flowStr = text.toString();
            float totalFlow = FlowParser.parseFlow(flowStr);
            // A parsed value of 0 or less, for example from "0", shows a toast asking for an
            // amount above 0 and keeps the dialog open.
            if (totalFlow <= 0) {
                ToastUtils.showToast("请输入大于0的套餐流量！");
                return;
            }
            // The listener is optional; the dialog is dismissed after a valid entry whether or not
            // one is set.
            if (confirmListener != null) {
                confirmListener.onConfirm(totalFlow);
            }
            dismiss();
        } else if (v.getId() == R.id.rootView) {
            dismiss();
        }
    }
}
