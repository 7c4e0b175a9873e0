/*
 * Runs four timed check-in tasks and keeps persistent counters. initViews loads the open-day,
 * total and streak counts and each task's last completion time from SpUtils, then starts a
 * one-second Timer. Each tick posts a main-thread update that shows either the remaining countdown
 * or "去完成" on every button. Clicking a ready button saves a new start time, raises the total, and
 * for non-VIP users updates the streak using the last stored sign-in date. onDestroy cancels the
 * timer.
 */
package com.garrilix.hicd.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.utils.ConfigUtils;
import com.garrilix.hicd.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ThreadHelper;
import unnamed.LogUtils;
import unnamed.DelayedTask;
import com.garrilix.common.utils.TimeUtils;
import unnamed.SpUtils;

public class ToolClockinFragment extends BaseFragment implements View.OnClickListener {

    private FragmentActivity activity;

    private String logTag = ToolClockinFragment.class.getSimpleName();
    private TextView openDayTv, sumClockInTv, alwaysClockInTv;
    private TextView task1DesTv, task1BtnTv;
    private TextView task2DesTv, task2BtnTv;
    private TextView task3DesTv, task3BtnTv;
    private TextView task4DesTv, task4BtnTv;

    /**
     * Created by startCountdown and cancelled and cleared by stopCountdown.
     */
    private Timer countdownTimer;
    /**
     * Durations are in seconds: 600 is ten minutes, and task 4 uses 480.
     */
    private int task1Duration = 10 * 60;
    /**
     * Epoch milliseconds of the task's last completion. The default 0 puts the task far past its
     * duration, so it starts ready.
     */
    private long task1Time;
    private int task2Duration = 10 * 60;
    private long task2Time;
    private int task3Duration = 10 * 60;
    private long task3Time;
    private int task4Duration = 8 * 60;
    private long task4Time;
    /**
     * Set once the timer starts and checked by startCountdown to avoid scheduling a second timer.
     */
    private boolean timerStarted;

    private int sumClockIn, alwaysClockInCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_clockin, container, false);
        initViews(view);
        return view;
    }

    /**
     * Checked on the main thread inside each tick, because the page may have gone between
     * scheduling and running.
     */
    private boolean isPageGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }

    private void initViews(@NonNull View view) {
        openDayTv = view.findViewById(R.id.openDayTv);
        sumClockInTv = view.findViewById(R.id.sumClockInTv);
        alwaysClockInTv = view.findViewById(R.id.alwaysClockInTv);
        TextView task1TitleTv = view.findViewById(R.id.task1TitleTv);
        task1DesTv = view.findViewById(R.id.task1DesTv);
        task1BtnTv = view.findViewById(R.id.task1BtnTv);
        TextView task2TitleTv = view.findViewById(R.id.task2TitleTv);
        task2DesTv = view.findViewById(R.id.task2DesTv);
        task2BtnTv = view.findViewById(R.id.task2BtnTv);
        TextView task3TitleTv = view.findViewById(R.id.task3TitleTv);
        task3DesTv = view.findViewById(R.id.task3DesTv);
        task3BtnTv = view.findViewById(R.id.task3BtnTv);
        TextView task4TitleTv = view.findViewById(R.id.task4TitleTv);
        task4DesTv = view.findViewById(R.id.task4DesTv);
        task4BtnTv = view.findViewById(R.id.task4BtnTv);

        task1BtnTv.setOnClickListener(this);
        task2BtnTv.setOnClickListener(this);
        task3BtnTv.setOnClickListener(this);
        task4BtnTv.setOnClickListener(this);

        task1DesTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_task_1)));
        task2DesTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_task_2)));
        task3DesTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_task_3)));
        task4DesTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_task_4)));

        // 开业天数默认为1
        int openDay = SpUtils.getInt("KEY_TOOL_CLOCK_IN_OPEN_DAY", 1);
        openDayTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_open_day, openDay)));

        sumClockIn = SpUtils.getInt("KEY_TOOL_CLOCK_IN_SUM", 0);
        sumClockInTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_sum, sumClockIn)));

        alwaysClockInCount = SpUtils.getInt("KEY_TOOL_CLOCK_IN_ALWAYS", 0);
        alwaysClockInTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_always, alwaysClockInCount)));

        task1Time = SpUtils.getLong("KEY_TOOL_CLOCK_IN_TASK_TIME_1", 0L);
        task2Time = SpUtils.getLong("KEY_TOOL_CLOCK_IN_TASK_TIME_2", 0L);
        task3Time = SpUtils.getLong("KEY_TOOL_CLOCK_IN_TASK_TIME_3", 0L);
        task4Time = SpUtils.getLong("KEY_TOOL_CLOCK_IN_TASK_TIME_4", 0L);

        // Runs last so every task time is loaded before the first tick, which fires without delay.
        startCountdown();
    }

    public void startCountdown() {
        if (timerStarted) {
            return;
        }

        LogUtils.d(logTag, "countdown== startTime");
        timerStarted = true;
        countdownTimer = new Timer();
        // The TimerTask runs on the Timer's own thread. Views are touched only inside the
        // DelayedTask posted through ThreadHelper.runOnMain.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DelayedTask delayedTask = new DelayedTask() {
                    @Override
                    public void run() {
                        if (isPageGone()) {
                            return;
                        }

                        if (task1BtnTv == null || task2BtnTv == null || task3BtnTv == null || task4BtnTv == null) {
                            return;
                        }

                        // differ starts in milliseconds and is then reused for seconds. Finished
                        // 200 s ago, 200000 is below 600000, so 600 - 200 = 400 seconds go to
                        // formatCountdown.
                        long differ = System.currentTimeMillis() - task1Time;
                        // Duration times 1000 is int arithmetic: 600000 and 480000, well within
                        // range.
                        if (differ < task1Duration * 1000) {
                            // 计算剩余需要倒计时的时间
                            differ = task1Duration - differ / 1000;
                            task1BtnTv.setText(TimeUtils.formatCountdown(differ));
                        } else {
                            task1BtnTv.setText("去完成");
                        }

                        differ = System.currentTimeMillis() - task2Time;
                        if (differ < task2Duration * 1000) {
                            // 计算剩余需要倒计时的时间
                            differ = task2Duration - differ / 1000;
                            task2BtnTv.setText(TimeUtils.formatCountdown(differ));
                        } else {
                            task2BtnTv.setText("去完成");
                        }

                        differ = System.currentTimeMillis() - task3Time;
                        if (differ < task3Duration * 1000) {
                            // 计算剩余需要倒计时的时间
                            differ = task3Duration - differ / 1000;
                            task3BtnTv.setText(TimeUtils.formatCountdown(differ));
                        } else {
                            task3BtnTv.setText("去完成");
                        }

                        differ = System.currentTimeMillis() - task4Time;
                        if (differ < task4Duration * 1000) {
                            // 计算剩余需要倒计时的时间
                            differ = task4Duration - differ / 1000;
                            task4BtnTv.setText(TimeUtils.formatCountdown(differ));
                        } else {
                            task4BtnTv.setText("去完成");
                        }
                    }
                };

                ThreadHelper.runOnMain(delayedTask);
            }
        }, 0, 1000);
    }

    /**
     * cancel stops further ticks and purge removes cancelled tasks. Nulling the field lets a
     * repeated call do nothing.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").navigationBarDarkIcon(true, 0.2f).init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the timer thread keeps posting ticks after the fragment is destroyed.
        stopCountdown();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.task1BtnTv) {
            // Same test as the display. Clicks during a countdown are ignored, and exactly the
            // full duration counts as ready.
            if (System.currentTimeMillis() - task1Time < task1Duration * 1000) {
                // 倒计时中
                return;
            }

            // Stored both in the field and in SpUtils so the countdown survives a recreated view
            // or a new launch.
            task1Time = System.currentTimeMillis();
            SpUtils.putLong("KEY_TOOL_CLOCK_IN_TASK_TIME_1", task1Time);
            updateAlwaysClockIn();
        } else if (viewId == R.id.task2BtnTv) {
            if (System.currentTimeMillis() - task2Time < task2Duration * 1000) {
                // 倒计时中
                return;
            }

            task2Time = System.currentTimeMillis();
            SpUtils.putLong("KEY_TOOL_CLOCK_IN_TASK_TIME_2", task2Time);
            updateAlwaysClockIn();
        } else if (viewId == R.id.task3BtnTv) {
            if (System.currentTimeMillis() - task3Time < task3Duration * 1000) {
                // 倒计时中
                return;
            }

            task3Time = System.currentTimeMillis();
            SpUtils.putLong("KEY_TOOL_CLOCK_IN_TASK_TIME_3", task3Time);
            updateAlwaysClockIn();
        } else if (viewId == R.id.task4BtnTv) {
            if (System.currentTimeMillis() - task4Time < task4Duration * 1000) {
                // 倒计时中
                return;
            }

            task4Time = System.currentTimeMillis();
            SpUtils.putLong("KEY_TOOL_CLOCK_IN_TASK_TIME_4", task4Time);
            updateAlwaysClockIn();
        }
    }

    /**
     * The total rises on every completed task. The streak changes only when ConfigUtils.isVip(35)
     * is false. If the last sign-in was yesterday, daysBetween gives 1 and the streak grows; if it
     * was three days ago, it resets to 0. Completing several tasks on one day gives 0 days, so
     * each one adds to the streak.
     */
    private void updateAlwaysClockIn() {
        // 累计打卡增加
        incrementClockInSum();

        // 没有会员才计算连续打卡
        if (!ConfigUtils.isVip(35)) {
            String lastSignInDate = SpUtils.getString("KEY_TOOL_SIGN_IN_ALWAYS", "");
            Date lastSignInDateTime = TimeUtils.parseDate(lastSignInDate, TimeUtils.DATE_PATTERN);
            Date currentTime = new Date();
            int daysDiff = TimeUtils.daysBetween(lastSignInDateTime, currentTime);
            if (daysDiff <= 1) {
                // 如果这次打卡日期距离上次只隔了0或者1天，连续打卡增加
                ++alwaysClockInCount;
                SpUtils.putInt("KEY_TOOL_CLOCK_IN_ALWAYS", alwaysClockInCount);
            } else {
                // 如果这次打卡日期距离上次隔了2天及以上，清空连续打卡
                alwaysClockInCount = 0;
                SpUtils.putInt("KEY_TOOL_CLOCK_IN_ALWAYS", alwaysClockInCount);
            }

            // Records today as the last sign-in date, and the next completion compares against it.
            SpUtils.putString("KEY_TOOL_SIGN_IN_ALWAYS", ConfigUtils.today());
            // The streak view is refreshed only in the non-VIP branch; VIP users keep the value
            // loaded in initViews.
            alwaysClockInTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_always, alwaysClockInCount)));
        }
    }

    /**
     * Adds one to the total, saves it to SpUtils, then redraws the count.
     */
    private void incrementClockInSum() {
        ++sumClockIn;
        SpUtils.putInt("KEY_TOOL_CLOCK_IN_SUM", sumClockIn);
        sumClockInTv.setText(Html.fromHtml(getString(R.string.tool_clockIn_sum, sumClockIn)));
    }
}
