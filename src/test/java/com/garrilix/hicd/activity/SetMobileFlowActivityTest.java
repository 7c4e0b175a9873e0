/*
 * Exercises SetMobileFlowActivity's plan-size dialog and its settings dialog by clicking views
 * found by their text. enter() opens the plan dialog, types into flowInputEt and confirms with
 * openSettingTv. total() reads the label that shows the stored plan. Invalid input keeps the
 * dialog open and shows a toast, while valid input closes it and updates the label. A newly built
 * activity shows the last value saved.
 */
package com.garrilix.hicd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.hicd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Data plan: FlowTotalDialog (through FlowParser) and SettingFlowDialog. */
@RunWith(RobolectricTestRunner.class)
public class SetMobileFlowActivityTest {

    private static void click(SetMobileFlowActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Clicks post work to the main looper, so it is idled before the caller looks up the
        // latest dialog.
        ShadowLooper.idleMainLooper();
    }

    /** Types the input into a newly opened FlowTotalDialog and confirms it; returns the dialog. */
    private static Dialog enter(SetMobileFlowActivity activity, String input) {
        click(activity, "设置套餐流量");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.flowInputEt)).setText(input);
        // The dialog is returned whether it stayed open or closed, so the caller can tell which
        // outcome the input produced.
        dialog.findViewById(R.id.openSettingTv).performClick();
        return dialog;
    }

    private static String total(SetMobileFlowActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "套餐流量：", View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) found.get(0)).getText().toString();
    }

    @Test
    public void planTotalIsParsedWithUnitsAndBadInputKeepsTheDialog() {
        SetMobileFlowActivity activity = Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get();
        assertEquals("套餐流量：未设置", total(activity));

        Dialog empty = enter(activity, "");
        assertEquals("请输入套餐流量！", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        empty.dismiss();
        // Zero, a negative size and non-numeric text all get the same toast, the one for sizes not
        // above 0.
        for (String bad : new String[]{"0", "-5G", "abc"}) {
            Dialog dialog = enter(activity, bad);
            assertEquals("请输入大于0的套餐流量！", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        assertEquals("套餐流量：未设置", total(activity));

        // A bare number, M or MB means megabytes, while G or GB multiplies by 1024. So 2g → 2048.0
        // and 1.5GB → 1536.0. Letter case does not matter and surrounding spaces are trimmed.
        String[][] cases = {{"30", "30.0"}, {"500M", "500.0"}, {"800mb", "800.0"}, {"2g", "2048.0"}, {" 1.5GB ", "1536.0"}};
        for (String[] c : cases) {
            Dialog dialog = enter(activity, c[0]);
            assertFalse(dialog.isShowing());
            assertEquals("套餐流量：" + c[1] + " MB", total(activity));
        }
        // A fresh activity shows the last total entered, 1536.0 MB, which shows the value is
        // stored and not only held by the first screen.
        assertEquals("套餐流量：1536.0 MB", total(Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get()));
    }

    @Test
    public void settingFlowDialogOpensDataUsageSettings() {
        SetMobileFlowActivity activity = Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get();
        click(activity, "流量使用设置");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The settings dialog reuses the openSettingTv id. Here it opens the data-usage settings
        // and dismisses itself.
        dialog.findViewById(R.id.openSettingTv).performClick();
        assertEquals(Settings.ACTION_DATA_USAGE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }
}
