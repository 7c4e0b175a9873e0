/*
 * Tests the tools page on MainActivity's second tab. Every test opens it through openTools, which
 * waits for the server's four tool rows, and close destroys that activity afterwards. Helpers post
 * sticky battery broadcasts, set the usage-stats app-op, and click views, returning the intent
 * Robolectric recorded. The tests check where each tool leads and which FUNCTION extra it passes.
 * They cover the permission dialog path when usage access is denied, and the remaining-time text
 * and clock-in records as the battery state changes. The h1600dp qualifier gives a tall screen, so
 * the RecyclerView can lay out all four rows as children, which openTools and clickTool count on.
 */
package com.garrilix.hicd.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.os.Process;
import android.provider.Settings;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.hicd.Backend;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.*;
import com.garrilix.hicd.constant.Config.FUNCTION;
import com.garrilix.walk.dialog.DialogAskPermission;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ChargeDataUtils;

/** The tools page on MainActivity's second tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ChargeMinToolFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openTools; close dereferences it, so every test must open the tools page.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        // Takes the resumed activity through pause, stop and destroy.
        main.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task that is already due without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int status) {
        // Sent sticky so receivers registered later still get the latest state; EXTRA_SCALE 100
        // makes level a percentage, and idle() lets the receivers run before any assertion.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        idle();
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app-op for this app's uid and package; MODE_IGNORED denies access
        // and MODE_ALLOWED grants it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Opens the tools tab and waits for the server's four tools. */
    private View openTools() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        idle();
        // The tag "page1" belongs to the fragment of tab index 1.
        Fragment page = main.get().getSupportFragmentManager().findFragmentByTag("page1");
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Counts the laid-out child rows, which clickTool later walks.
        Backend.waitUntil(() -> list.getChildCount() == 4);
        return page.getView();
    }

    private Intent click(View view) {
        view.performClick();
        idle();
        // Returns null when the click started no activity.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private Intent clickTool(View page, String title) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against the CharSequence from getText; a title that matches
            // no row throws an AssertionError naming it.
            if (title.contentEquals(((TextView) row.findViewById(R.id.titleTv)).getText())) return click(row);
        }
        throw new AssertionError(title);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachToolOpensItsScreen() {
        View page = openTools();
        assertOpens(DetectActivity.class, clickTool(page, "WIFI安检"));
        assertOpens(NetworkDetectionActivity.class, clickTool(page, "网络诊断"));
        assertOpens(DeviceInfoDetailActivity.class, clickTool(page, "设备信息"));
        Intent cooling = clickTool(page, "电池降温");
        assertOpens(PhoneBoostActivity.class, cooling);
        // Battery cooling passes FUNCTION.POWER_SAVING under the "data open boost screen" key.
        assertEquals(FUNCTION.POWER_SAVING, cooling.getSerializableExtra("data open boost screen"));
        Intent cpu = click(page.findViewById(R.id.charge_layout_testing));
        // charge_layout_testing leads to the same kind of boost screen with FUNCTION.CPU_COOLER.
        assertEquals(FUNCTION.CPU_COOLER, cpu.getSerializableExtra("data open boost screen"));
        assertOpens(ToolUserActivity.class, click(page.findViewById(R.id.settingIv)));
    }

    @Test
    public void coolingWithoutUsageAccessRunsAfterTheGrant() {
        // Denied before the page opens, so the cooling tool meets missing access.
        usageAccess(AppOpsManager.MODE_IGNORED);
        View page = openTools();
        // No screen starts; a DialogAskPermission is added instead to the page's child fragment
        // manager, tagged with its class name.
        assertNull(clickTool(page, "电池降温"));
        Fragment tools = main.get().getSupportFragmentManager().findFragmentByTag("page1");
        View go = tools.getChildFragmentManager().findFragmentByTag(DialogAskPermission.class.getName()).getView();
        // the guide opens on top of the usage-access settings
        assertOpens(SettingGuideActivity.class, click(go.findViewById(R.id.submitTv)));
        // One click starts two activities; the guide's intent is taken first, so this call returns
        // the settings intent.
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Granted before the result arrives, so the check on return finds access and starts the
        // boost screen.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(main.get()).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        Intent boost = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FUNCTION.POWER_SAVING, boost.getSerializableExtra("data open boost screen"));
    }

    @Test
    public void remainingTimeTextsAndClockInOnCharging() {
        // Set before openTools so the page reads a discharging 50 % state when it is created.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        View page = openTools();
        TextView time = page.findViewById(R.id.timeTv);
        TextView label = page.findViewById(R.id.timeDesTv);
        // 50 % * 12.2 min = 610 min left
        assertEquals("10\u00A0小时10\u00A0分钟", time.getText().toString());
        // The label depends on status; discharging shows the expected-usage label.
        assertEquals("当前电量预计可用", label.getText().toString());
        // 60 % missing * 1.5 min = 90 min to full
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        // 90 minutes renders as 1 hour 30 minutes, with a non-breaking space between each number
        // and its unit, under the full-charge label.
        assertEquals("1\u00A0小时30\u00A0分钟", time.getText().toString());
        assertEquals("电池充满时间", label.getText().toString());
        // the charge page and the tools page each store one clock-in on the switch to charging, not after
        ChargeDataUtils records = new ChargeDataUtils(app);
        // Records are queried by today's date in yyyy-MM-dd, using the default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The switch from discharging to charging added exactly two records.
        assertEquals(2, records.query(today).size());
        battery(41, BatteryManager.BATTERY_STATUS_CHARGING);
        // Staying in charging at 41 % adds no record.
        assertEquals(2, records.query(today).size());
        battery(1, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // 1 % × 12.2 min is about 12.2 min, shown in whole minutes with the hours part left out.
        assertEquals("12\u00A0分钟", time.getText().toString());
    }
}
