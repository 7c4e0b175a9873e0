/*
 * Builds a vertical layout in code: the plan text, a button that opens FlowTotalDialog and a
 * button that opens SettingFlowDialog. The plan size is stored as a string under KEY_FLOW_TOTAL.
 * showTotal re-reads it on create and after each confirm, so the text matches what was last
 * stored.
 */
package com.garrilix.hicd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.hicd.dialog.FlowTotalDialog;
import com.garrilix.hicd.dialog.SettingFlowDialog;

import unnamed.SpUtils;

/**
 * The data plan: shows the stored plan size, sets it through FlowTotalDialog and opens the system
 * data-usage settings through SettingFlowDialog.
 */
public class SetMobileFlowActivity extends BaseFragmentActivity {
    private static final String KEY_FLOW_TOTAL = "KEY_MOBILE_FLOW_TOTAL";
    private TextView totalText;

    /**
     * An empty stored string means no plan has been set. Any other value is shown unchanged
     * followed by MB, so a stored "500" is shown with 500 MB.
     */
    private void showTotal() {
        String total = SpUtils.getString(KEY_FLOW_TOTAL, "");
        totalText.setText(total.isEmpty() ? "套餐流量：未设置" : "套餐流量：" + total + " MB");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        totalText = new TextView(this);
        Button setTotal = new Button(this);
        setTotal.setText("设置套餐流量");
        setTotal.setOnClickListener(v -> {
            FlowTotalDialog dialog = new FlowTotalDialog(this);
            dialog.setConfirmListener(totalFlow -> {
                // String.valueOf turns the confirmed total into text, which showTotal later prints
                // without parsing.
                SpUtils.putString(KEY_FLOW_TOTAL, String.valueOf(totalFlow));
                showTotal();
            });
            dialog.show();
        });
        Button openSettings = new Button(this);
        openSettings.setText("流量使用设置");
        openSettings.setOnClickListener(v -> {
            SettingFlowDialog dialog = new SettingFlowDialog(this);
            // The dialog itself opens nothing; the system data-usage settings start only when its
            // open listener fires.
            dialog.setOpenListener(() -> startActivity(new Intent(Settings.ACTION_DATA_USAGE_SETTINGS)));
            dialog.show();
        });
        layout.addView(totalText);
        layout.addView(setTotal);
        layout.addView(openSettings);
        setContentView(layout);
        // Fills the text on first display from the stored value; it relies on totalText having
        // been created above.
        showTotal();
    }
}
