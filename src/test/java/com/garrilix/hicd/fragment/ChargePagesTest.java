/*
 * Exercises the charge screens under Robolectric by sending real battery and power broadcasts
 * through the application, then reading back the views they fill. battery and plug publish a state
 * and drain the main looper, so every receiver has run before the next assertion. start builds and
 * tracks each activity so closeAll can tear them down. openRow taps a task row on MainActivity's
 * charge page and starts the BaseReplaceFragmentActivity it asked for, and page reads the fragment
 * that activity placed. The clock-in tests reach their page through a MainViewPageEvent and share
 * state stored via SpUtils and the charge records.
 */
package com.garrilix.hicd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.bean.walk.MainViewPageEvent;
import com.garrilix.common.bean.walk.ToolClockInBean;
import com.garrilix.hicd.Backend;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.activity.ToolUserActivity;
import com.garrilix.hicd.dialog.HealthChargeDialogFragment;
import com.garrilix.hicd.view.BatteryProgressView;
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ChargeDataUtils;
import unnamed.SpUtils;
import unnamed.ToolClockInModel;

/** The charge pages, driven by real battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ChargePagesTest {
    /**
     * The expected time texts put a no-break space between each number and its unit, so the
     * comparisons build them with this constant.
     */
    private static final String NB = "\u00A0";
    @Rule
    public Backend backend = new Backend();
    /**
     * Broadcasts sent through this application reach the receivers that the screens under test
     * register.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in start order; closeAll walks the list backwards so the newest screen is
     * destroyed first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        // Destroying every tracked activity unregisters what it registered, so no receiver from
        // one test sees the next test's broadcasts.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    private static void idle() {
        // Runs everything already queued on the main looper without moving the clock; work posted
        // with a delay needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sticky battery state, as the platform sends it. */
    private void battery(int level, int status) {
        // Sticky, so a screen that registers later still gets this state at once. With scale 100
        // the level reads as a percent, and the plugged extra is AC only while charging.
        // Temperature is in tenths of a degree Celsius and voltage in millivolts, so 315 and 4123
        // show as 31.5℃ and 4.1V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        // Delivering the broadcast before returning lets callers assert straight away.
        idle();
    }

    private void plug(boolean in, int level) {
        // Sends the connect or disconnect event first; the battery update that follows idles the
        // looper, which delivers both before plug returns.
        app.sendBroadcast(new Intent(in ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        battery(level, in ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist and its
        // receivers are registered.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private MainActivity main() {
        return start(MainActivity.class, null);
    }

    /** Taps the charge page's task row with this title and opens the page it starts. */
    private FragmentActivity openRow(MainActivity main, String title) {
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // A fixed 1080x1920 measure and layout pass makes the RecyclerView bind its rows as
        // children; without it getChildCount is 0 and nothing gets clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Every row whose title matches is clicked; if none matches, no activity starts, next
            // is null and getComponent throws.
            if (title.equals(((TextView) row.findViewById(R.id.titleTv)).getText().toString())) {
                row.findViewById(R.id.taskBtnTv).performClick();
            }
        }
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is read once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseReplaceFragmentActivity.class.getName(), next.getComponent().getClassName());
        return start(BaseReplaceFragmentActivity.class, next);
    }

    private static Fragment page(FragmentActivity host) {
        // BaseReplaceFragmentActivity shows its page in R.id.content, which is where these tests
        // look for it.
        return host.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void chargePageShowsTimesAndStagesAndClocksInOnlyOnTheSwitchToCharging() {
        // The state is sent before MainActivity starts, so the page has to pick it up as it is
        // created.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity main = main();
        assertEquals("50", text(main, R.id.powerTv));
        // 50 % x 12.2 min = 610 min
        assertEquals("10" + NB + "小时10" + NB + "分钟", text(main, R.id.timeTv));
        assertEquals("电池可用时间", text(main, R.id.timeDesTv));
        // A second handle on the same records lets the test see what the page stored.
        ChargeDataUtils records = new ChargeDataUtils(app);
        // Starting while discharging must not clock in.
        assertTrue(records.query(today()).isEmpty());

        // Going from discharging to charging at 60 % is the switch that stores one record for
        // today.
        plug(true, 60);
        // (100 - 60) x 1.5 min = 60 min: the zero minute part is left out
        assertEquals("1" + NB + "小时", text(main, R.id.timeTv));
        assertEquals("电池充满时间", text(main, R.id.timeDesTv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.runZncdIv).getVisibility());
        List<ToolClockInBean> stored = records.query(today());
        assertEquals(1, stored.size());
        assertEquals(today(), stored.get(0).getDate());
        assertEquals(today().substring(0, 7), stored.get(0).getYm());

        // Still charging, so no new record: (100 - 98) x 1.5 min = 3 min, and the stage icons
        // change over.
        battery(98, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("3" + NB + "分钟", text(main, R.id.timeTv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.runXhcdIv).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.runZncdIv).getVisibility());
        assertEquals(1, records.query(today()).size());

        // Unplugged at 3 %: 3 x 12.2 min = 36.6 min, shown as 36 minutes, so the part-minute is
        // dropped.
        plug(false, 3);
        assertEquals("36" + NB + "分钟", text(main, R.id.timeTv));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.runXhcdIv).getVisibility());
        // A fresh switch to charging adds a second record on the same day; records are not kept to
        // one per day.
        plug(true, 4);
        assertEquals(2, records.query(today()).size());
        // Closes this test's own handle on the records.
        records.close();
    }

    @Test
    public void chargePageOpensSettingsAndTheHealthDialog() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity main = main();
        // The settings icon starts ToolUserActivity.
        main.findViewById(R.id.settingIv).performClick();
        assertEquals(ToolUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tipsTv).performClick();
        idle();
        // The charge page is the fragment tagged page0, and it hosts the health dialog in its
        // child fragment manager.
        Fragment charge = main.getSupportFragmentManager().findFragmentByTag("page0");
        HealthChargeDialogFragment dialog = (HealthChargeDialogFragment) charge.getChildFragmentManager().findFragmentByTag("HealthDialog");
        assertTrue(dialog.getDialog().isShowing());
        // The dialog's close button dismisses it and removes its fragment, so the tag lookup then
        // returns null.
        dialog.getDialog().findViewById(R.id.ivClose).performClick();
        idle();
        assertNull(charge.getChildFragmentManager().findFragmentByTag("HealthDialog"));
    }

    @Test
    public void batteryCheckShowsCapacityTemperatureVoltageAndStateAfterItsCheck() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity main = main();
        // Baseline count of receivers for power connection, taken before the check page registers
        // its own.
        int receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).size();
        FragmentActivity check = openRow(main, "电池检测");
        assertTrue(page(check) instanceof ChargeBatteryInfoFragment);
        // Temperature 315 and voltage 4123 come from the sticky broadcast sent in battery.
        assertEquals("31.5℃", text(check, R.id.chargephoneinfo_temperature));
        assertEquals("4.1V", text(check, R.id.chargephoneinfo_Voltage));
        String capacity = text(check, R.id.battery_play_add_myheight_str);
        // The capacity text starts with whole mAh before a dot, and the second text is that number
        // less 200, so 3000.0 would go with 2800 mAh.
        int mAh = Integer.parseInt(capacity.substring(0, capacity.indexOf('.')));
        assertTrue(mAh > 200);
        assertEquals((mAh - 200) + " mAh", text(check, R.id.battery_play_add_myheight_strabout));
        assertEquals("放电中", text(check, R.id.chargephoneinfo_state));
        // The result area stays hidden until the timed check has run.
        assertEquals(View.INVISIBLE, check.findViewById(R.id.chargebattery_layout).getVisibility());

        // idleFor moves the looper clock on 3000 ms, running the delayed steps of the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, check.findViewById(R.id.chargebattery_layout).getVisibility());
        // 1600 ms more, 4600 ms in all, and the loading area is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, check.findViewById(R.id.chargebattery_loadinglayout).getVisibility());

        // The state text follows the connect and disconnect broadcasts alone, with no battery
        // update.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals("充电中", text(check, R.id.chargephoneinfo_state));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertEquals("放电中", text(check, R.id.chargephoneinfo_state));
        // leaving the check lets go of its battery receiver
        opened.remove(opened.size() - 1).pause().stop().destroy();
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).size());
    }

    @Test
    public void batteryStatusFollowsTheBatteryAndShowsTheHealthDialog() {
        // Sent before the status page opens, so its first values come from the sticky state.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        FragmentActivity status = openRow(main(), "电池状态");
        assertTrue(page(status) instanceof BatteryStatusFragment);
        assertEquals("电池状态", text(status, R.id.tv_toolbar));
        assertEquals("50", text(status, R.id.tvBatteryNum));
        // 50 % x 12.2 min = 610 min, which shows as 10 hours 10 minutes.
        assertEquals("10" + NB + "小时10" + NB + "分钟", text(status, R.id.tvBatteryTime));

        battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("5", text(status, R.id.tvBatteryNum));
        // 5 % x 12.2 min = 61 min, which shows as 1 hour 1 minute.
        assertEquals("1" + NB + "小时1" + NB + "分钟", text(status, R.id.tvBatteryTime));
        // the page's view made again is filled again
        Fragment shown = page(status);
        // Detach and attach destroy the fragment's view and build it again, so its view-setup code
        // must fill the title and values again without a new broadcast.
        status.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        status.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        assertEquals("电池状态", text(status, R.id.tv_toolbar));
        assertEquals("5", text(status, R.id.tvBatteryNum));

        // The instructions link opens the health dialog as a child of the status fragment.
        status.findViewById(R.id.tvBatteryInstructions).performClick();
        idle();
        HealthChargeDialogFragment dialog = (HealthChargeDialogFragment) page(status).getChildFragmentManager().findFragmentByTag("HealthDialog");
        assertTrue(dialog.getDialog().isShowing());
        // The toolbar back arrow finishes the host activity.
        status.findViewById(R.id.im_back_toolbar).performClick();
        assertTrue(status.isFinishing());
    }

    private static int runningAnimations() {
        // Reads ValueAnimator's static count of running animators through reflection, since the
        // test has no public way to get it.
        return ReflectionHelpers.callStaticMethod(ValueAnimator.class, "getCurrentAnimationsCount");
    }

    @Test
    public void batteryBarAnimationStopsWhileTheBarIsNotShown() {
        // A plain FragmentActivity gives the bar a real window to attach to and detach from.
        ViewGroup content = start(FragmentActivity.class, null).findViewById(android.R.id.content);
        BatteryProgressView bar = new BatteryProgressView(content.getContext(), null);
        content.addView(bar);
        // Other animators may already be running, so the checks compare against this baseline.
        int before = runningAnimations();
        bar.start();
        assertEquals(before + 1, runningAnimations());
        // Taking the bar off the window stops its animator, and adding it back starts it again.
        content.removeView(bar);
        assertEquals(before, runningAnimations());
        content.addView(bar);
        assertEquals(before + 1, runningAnimations());
        // Stopped here so the animator does not outlive the test.
        bar.stopAnimation();
    }

    @Test
    public void chargeRecordsCountThisMonthsClockInDays() {
        // A clock-in dated last month goes in through ToolClockInModel; it must not count toward
        // this month.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        ToolClockInBean old = new ToolClockInBean();
        old.setYm(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(lastMonth.getTime()));
        old.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(lastMonth.getTime()));
        ToolClockInModel stored = new ToolClockInModel(app);
        stored.clockIn(old);
        stored.release();
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity main = main();
        // Two switches to charging on the same day still count as one clock-in day.
        plug(true, 50);
        plug(false, 50);
        plug(true, 50);

        FragmentActivity records = openRow(main, "充电记录");
        assertTrue(page(records) instanceof ToolCalendarChargeFragment);
        assertEquals("当前电量50%", text(records, R.id.powerTv));
        // Unlike the main page, this page's time text has no no-break spaces.
        assertEquals("预计可用：10小时10分钟", text(records, R.id.timeTv));
        // Calendar.MONTH counts from 0, so 1 is added to get the month number shown.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月健康充电", text(records, R.id.dateTv));
        assertEquals("本月已健康充电1天", text(records, R.id.countTv));
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        ArrayList<View> days = new ArrayList<>();
        // findViewsWithText matches any text that contains the day, so for 1 it would also find 10
        // and 11; the loop keeps exact matches and takes each one's parent as the day cell.
        records.findViewById(R.id.calendar_view).findViewsWithText(days, day, View.FIND_VIEWS_WITH_TEXT);
        View todayCell = null;
        for (View cell : days) if (day.equals(((TextView) cell).getText().toString())) todayCell = (View) cell.getParent();
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.chargeDot).getVisibility());
        records.findViewById(R.id.backIv).performClick();
        assertTrue(records.isFinishing());
    }

    private MainActivity clockInPage() {
        MainActivity main = main();
        // Posting MainViewPageEvent(5) on the default EventBus switches MainActivity to the
        // clock-in page, whose views the tests then find by id.
        EventBus.getDefault().post(new MainViewPageEvent(5));
        idle();
        return main;
    }

    @Test
    public void clockInTasksKeepTheirCoolDownsAndCountsAcrossRestarts() {
        MainActivity main = clockInPage();
        assertEquals("打卡第1天", text(main, R.id.openDayTv));
        assertEquals("累计打卡0次", text(main, R.id.sumClockInTv));
        // The second tap on task 1 falls in its cool-down, so the total rises by 2, not 3.
        main.findViewById(R.id.task1BtnTv).performClick();
        main.findViewById(R.id.task1BtnTv).performClick();
        main.findViewById(R.id.task4BtnTv).performClick();
        assertEquals("累计打卡2次", text(main, R.id.sumClockInTv));
        assertEquals("连续打卡2次", text(main, R.id.alwaysClockInTv));
        // Both buttons then show countdown texts, task 4 in 07:00 to 08:59 and task 1 in 09:00 to
        // 10:00; the test moves on only once Backend.waitUntil returns for the first.
        Backend.waitUntil(() -> text(main, R.id.task4BtnTv).matches("0[78]:[0-5]\\d"));
        assertTrue(text(main, R.id.task1BtnTv).matches("(10:00|09:[0-5]\\d)"));

        // Moving task 4's stored time 8 minutes back makes its cool-down over on restart, while
        // task 1's time stays as it was.
        SpUtils.putLong("KEY_TOOL_CLOCK_IN_TASK_TIME_4", System.currentTimeMillis() - 8 * 60 * 1000);
        // Cleared after teardown so the After step does not destroy these controllers again.
        closeAll();
        opened.clear();
        MainActivity again = clockInPage();
        // The totals come back the same in a new activity, so they are read from stored state.
        assertEquals("累计打卡2次", text(again, R.id.sumClockInTv));
        assertEquals("连续打卡2次", text(again, R.id.alwaysClockInTv));
        Backend.waitUntil(() -> text(again, R.id.task1BtnTv).matches("(10:00|09:[0-5]\\d)"));
        assertEquals("去完成", text(again, R.id.task4BtnTv));
        again.findViewById(R.id.task4BtnTv).performClick();
        assertEquals("累计打卡3次", text(again, R.id.sumClockInTv));
    }

    @Test
    public void aTwoDayGapResetsTheStreak() {
        // A streak of 5 with the last sign-in yesterday: the next clock-in makes it 6.
        SpUtils.putInt("KEY_TOOL_CLOCK_IN_ALWAYS", 5);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        SpUtils.putString("KEY_TOOL_SIGN_IN_ALWAYS", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
        MainActivity main = clockInPage();
        main.findViewById(R.id.task1BtnTv).performClick();
        assertEquals("连续打卡6次", text(main, R.id.alwaysClockInTv));

        // Moving the last sign-in to two days ago breaks the streak, so it drops to 0 while the
        // total still rises and today becomes the last date.
        day.add(Calendar.DAY_OF_MONTH, -1);
        SpUtils.putString("KEY_TOOL_SIGN_IN_ALWAYS", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
        main.findViewById(R.id.task2BtnTv).performClick();
        assertEquals("连续打卡0次", text(main, R.id.alwaysClockInTv));
        assertEquals("累计打卡2次", text(main, R.id.sumClockInTv));
        assertEquals(today(), SpUtils.getString("KEY_TOOL_SIGN_IN_ALWAYS", ""));
    }
}
