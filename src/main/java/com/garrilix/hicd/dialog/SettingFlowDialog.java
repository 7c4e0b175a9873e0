/*
 * Bottom dialog offering to open settings. A tap on `openSettingTv` calls the optional `onOpen`
 * listener and then dismisses the dialog. A tap on `rootView` only dismisses.
 */
package com.garrilix.hicd.dialog;

import android.content.Context;
import android.view.View;

import com.garrilix.hicd.R;

public class SettingFlowDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnSettingOpenListener openListener;

    public interface OnSettingOpenListener {
        void onOpen();
    }

    public SettingFlowDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_setting_flow, null);
    }

    public void setOpenListener(OnSettingOpenListener listener) {
        this.openListener = listener;
    }

    @Override
    public void setDialogView(View view) {
        super.setDialogView(view);
        // `dialog_setting_flow` must contain both ids, or attaching the listeners fails on a null
        // view.
        View openSettingTv = view.findViewById(R.id.openSettingTv);
        View rootView = view.findViewById(R.id.rootView);

        openSettingTv.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.openSettingTv) {
            if (openListener != null) {
                openListener.onOpen();
            }
            // Dismisses after notifying, whether or not a listener is set.
            dismiss();
        } else if (v.getId() == R.id.rootView) {
            dismiss();
        }
    }
}
