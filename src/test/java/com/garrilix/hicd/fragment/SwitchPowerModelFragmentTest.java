/*
 * Drives the power-mode page, the fragment tagged page2 on MainActivity's third tab, under
 * Robolectric. Tapping a mode row stores its number under KEY_SET_BOOST_MODE, marks that row
 * selected and starts ChargerDiyActivity with the mode's label in PowerModeType. access sets
 * AppOps modes for this app, and the second test uses them to hold the custom mode behind two
 * permission prompts, usage access first and then write settings. goToSettings confirms the
 * DialogAskPermission, and results are fed back with receiveResult so the page checks again.
 */
package com.garrilix.hicd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrilix.hicd.Backend;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.ChargerDiyActivity;
import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.activity.SettingGuideActivity;
import com.garrilix.walk.dialog.DialogAskPermission;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpUtils;

/** The power-mode page on MainActivity's third tab. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPowerModelFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in start order, destroyed newest first by closeAll.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void access(String op, int mode) {
        // Sets this app's AppOps mode in the shadow AppOpsManager; the page's permission checks
        // read these modes.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(op, Process.myUid(), app.getPackageName(), mode);
    }

    private View openModes() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        idle();
        return main.get().getSupportFragmentManager().findFragmentByTag("page2").getView();
    }

    /**
     * Returns the next started activity's intent, or null when the tap started nothing.
     */
    private static Intent click(View view) {
        view.performClick();
        idle();
        return shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    /** Taps "去开启" on the permission dialog; returns the settings screen opened below the guide, if any. */
    private Intent goToSettings(Activity activity) {
        // The dialog is a fragment on the activity, tagged with its class name.
        DialogAskPermission dialog = (DialogAskPermission) ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(DialogAskPermission.class.getName());
        dialog.getView().findViewById(R.id.submitTv).performClick();
        idle();
        // The activity it starts comes first in the queue; a settings screen, if any, is the next
        // entry.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void choiceIsSavedShownAndOpensItsSettingsWhenAllowed() {
        View page = openModes();
        // With no stored mode, the long-standby row is the one selected.
        assertTrue(page.findViewById(R.id.cl_power_super).isSelected());
        Intent diy = click(page.findViewById(R.id.cl_power_sleep));
        // Sleep mode stores 2.
        assertEquals(2, SpUtils.getInt("KEY_SET_BOOST_MODE", 1));
        assertTrue(page.findViewById(R.id.cl_power_sleep).isSelected());
        assertFalse(page.findViewById(R.id.cl_power_super).isSelected());
        assertEquals(ChargerDiyActivity.class.getName(), diy.getComponent().getClassName());
        assertEquals("睡眠模式", diy.getStringExtra("PowerModeType"));
        assertEquals("护眼模式", click(page.findViewById(R.id.cl_power_smart)).getStringExtra("PowerModeType"));
        assertEquals("超长待机模式", click(page.findViewById(R.id.cl_power_super)).getStringExtra("PowerModeType"));

        // the page's view made again shows the choice and takes taps
        Fragment modes = ((MainActivity) page.getContext()).getSupportFragmentManager().findFragmentByTag("page2");
        // Detach and attach rebuild the view, so the stored choice has to be shown again and the
        // click listeners set again.
        modes.getParentFragmentManager().beginTransaction().detach(modes).commitNow();
        modes.getParentFragmentManager().beginTransaction().attach(modes).commitNow();
        assertTrue(modes.getView().findViewById(R.id.cl_power_super).isSelected());
        assertEquals("睡眠模式", click(modes.getView().findViewById(R.id.cl_power_sleep)).getStringExtra("PowerModeType"));

        // 4 is the number the custom row stores, as the second test shows, so a new page opens
        // with that row selected.
        SpUtils.putInt("KEY_SET_BOOST_MODE", 4);
        assertTrue(openModes().findViewById(R.id.cl_power_diy).isSelected());
    }

    @Test
    public void withoutAccessTheUsageThenWriteSettingsChecksRunFirst() {
        // Usage access is ignored and write settings errored; neither counts as granted.
        access(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);
        access(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        View page = openModes();
        Activity activity = (Activity) page.getContext();
        // Without access nothing starts, but the custom mode is already saved.
        assertNull(click(page.findViewById(R.id.cl_power_diy)));
        assertEquals(4, SpUtils.getInt("KEY_SET_BOOST_MODE", 1));

        // Confirming the dialog opens SettingGuideActivity, followed by the usage-access settings
        // screen.
        assertEquals(SettingGuideActivity.class.getName(), goToSettings(activity).getComponent().getClassName());
        Intent usage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        access(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        // Feeds the result back as if returning from settings, which makes the page check again.
        shadowOf(activity).receiveResult(usage, Activity.RESULT_OK, null);
        idle();
        // usage access granted: now the write-settings check asks
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent write = goToSettings(activity);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        // The package: data limits the write-settings screen to this app.
        assertEquals("package:" + app.getPackageName(), write.getDataString());
        access(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, null);
        idle();
        // With both granted, the custom mode opens with its label.
        Intent diy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargerDiyActivity.class.getName(), diy.getComponent().getClassName());
        assertEquals("自定义模式", diy.getStringExtra("PowerModeType"));
    }
}
