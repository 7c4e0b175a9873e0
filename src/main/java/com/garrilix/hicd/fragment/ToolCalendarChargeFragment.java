/*
 * Shows the current battery level, a charging animation, an estimated remaining-use time and a
 * calendar of recorded charge days. onCreateView binds the views through initViews, which opens a
 * ChargeDataUtils, sets up the calendar and its adapter, fills the adapter from records queried
 * for today, and registers a BatteryChangingReceiver on the host activity. BatteryChangeEvent
 * posts from EventBus, registered in onCreate, refresh the power display only when the reported
 * status changes. onDestroy closes the data helper, unregisters the receiver and leaves EventBus.
 */
package com.garrilix.hicd.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.walk.BatteryChangeEvent;
import com.garrilix.common.bean.walk.ToolClockInBean;
import com.garrilix.common.receiver.BatteryChangingReceiver;
import com.garrilix.hicd.R;
import com.garrilix.hicd.adapter.ChargeCalendarAdapter;
import com.garrilix.hicd.utils.DateFormats;
import com.garrilix.hicd.utils.BatteryUtils;
import com.garrilix.hicd.view.BatteryProgressView;
import com.sch.calendar.CalendarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.OnMonthChangedListener;
import unnamed.CalendarUtils;
import unnamed.JsonUtils;
import unnamed.CalendarDate;
import unnamed.ChargeDataUtils;

public class ToolCalendarChargeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Captured in onCreateView. initViews needs it for the data helper and receiver, and the null
     * checks in the other methods rely on it.
     */
    private FragmentActivity activity;

    private ChargeDataUtils dataUtils;
    private CalendarView calendarView;
    private ChargeCalendarAdapter adapter;

    private BatteryProgressView batteryProgressView;
    private TextView powerTv, timeTv;
    private TextView dateTv, countTv;

    private BatteryChangingReceiver batteryChangingReceiver;
    /**
     * Last status taken from an accepted event. It starts at 0, so the first changing event with a
     * nonzero status causes a refresh.
     */
    private int batteryStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before initViews because initViews passes it to ChargeDataUtils and uses it to
        // register the receiver.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_calendar_charge, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists. Events that arrive that early reach
        // updatePowerInfo, which returns while its views are still null.
        EventBus.getDefault().register(this);
    }

    private void initViews(@NonNull View view) {
        // onCreateView can run again on the same fragment instance, so any helper opened by an
        // earlier view is closed before a new one replaces it.
        if (dataUtils != null) {
            dataUtils.close();
        }
        dataUtils = new ChargeDataUtils(activity);
        calendarView = view.findViewById(R.id.calendar_view);
        batteryProgressView = view.findViewById(R.id.batteryProgressView);
        powerTv = view.findViewById(R.id.powerTv);
        timeTv = view.findViewById(R.id.timeTv);
        dateTv = view.findViewById(R.id.dateTv);
        countTv = view.findViewById(R.id.countTv);
        View backIv = view.findViewById(R.id.backIv);

        // With no arguments the back button keeps its layout visibility. When arguments exist but
        // lack the key, getBoolean gives false and the button is shown.
        if (getArguments() != null) {
            boolean hideBack = getArguments().getBoolean("hideBack");
            backIv.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        }

        backIv.setOnClickListener(this);

        batteryProgressView.setProgressGradient(Color.parseColor("#2EE591"), Color.parseColor("#43E0F1"));

        updatePowerInfo();

        // setupCalendar must run first because setHealthChargeData only pushes data when the
        // adapter is non-null.
        setupCalendar();
        setHealthChargeData();
        // Returns at once if a receiver already exists, so a recreated view does not register a
        // second one.
        registerBatteryChangingReceiver();
    }

    private void setupCalendar() {
        // No drag and no month buttons keep the calendar on its initial month, and the month
        // listener does nothing.
        calendarView.setCanDrag(false);
        calendarView.setScaleEnable(true);
        calendarView.setShowOverflowDate(false);
        calendarView.setNextMonthButtonVisibility(View.GONE);
        calendarView.setLastMonthButtonVisibility(View.GONE);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(CalendarDate firstDate) {
            }
        });

        //日历适配器赋值
        adapter = new ChargeCalendarAdapter(R.layout.item_calendar_charge);
        // Starts the adapter on an empty map so it has data before the query fills it.
        adapter.setData(new HashMap<>());
        calendarView.setVagueAdapter(adapter);
    }

    /**
     * Builds a map with a single key, today's date, whose value maps each record's date to a
     * placeholder bean. chooseMap's size is the charge count shown in countTv.
     */
    private void setHealthChargeData() {
        Map<String, Object> map = new HashMap<>();
        //已选中的集合
        Map<String, ToolClockInBean> chooseMap = new HashMap<>();

        CalendarDate currentDate = CalendarUtils.today();
        int year = currentDate.getYear();
        int month = currentDate.getMonth();
        int day = currentDate.getDay();

        // Both the query argument and the map key are today's full date in DateFormats.DATE, not just
        // a month.
        String today = CalendarUtils.formatDate(year, month, day, DateFormats.DATE);
        map.put(today, chooseMap);
        // One is added for display, so the month from today() is treated as zero-based (0 is
        // shown as 1月).
        dateTv.setText((month + 1) + "月健康充电");
        Log.e("devtag","dataUtils:"+dataUtils);
        if (dataUtils != null) {
            // The records' own getDate values become the keys, so duplicates collapse. Records
            // dated A, A and B give a count of 2.
            List<ToolClockInBean> datas = dataUtils.query(today);
            Log.e("devtag","datas:"+JsonUtils.toJson(datas));
            if (!datas.isEmpty()) {
                for (ToolClockInBean data : datas) {
                    // The value is a fresh bean, not the queried record.
                    chooseMap.put(data.getDate(), new ToolClockInBean());
                }
            }
        }

        // Shows 0 when the helper is null or the query returns nothing.
        countTv.setText(Html.fromHtml(getString(R.string.tool_charge_count, chooseMap.size())));

        //日历适配器赋值
        if (adapter != null) {
            adapter.setData(map);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns before the views are bound. When charging, 100% or more shows the complete state and
     * anything lower starts the animation. When not charging, the animation stops and the bar
     * shows the level.
     */
    private void updatePowerInfo() {
        if (activity == null || batteryProgressView == null || powerTv == null || timeTv == null) {
            return;
        }

        int currentBatteryLevel = BatteryUtils.getBatteryLevel(activity);
        powerTv.setText(Html.fromHtml(getString(R.string.tool_power_count, currentBatteryLevel)));

        if (BatteryUtils.isCharging(activity)) {
            if (currentBatteryLevel >= 100) {
                batteryProgressView.complete();
            } else {
                batteryProgressView.start();
            }
        } else {
            batteryProgressView.stopAnimation();
            batteryProgressView.setProgress(currentBatteryLevel);
        }

        // buildRemainingTimeText reads the battery level again on its own instead of reusing
        // currentBatteryLevel.
        String text = buildRemainingTimeText();
        timeTv.setText(Html.fromHtml(text));
    }

    /**
     * Estimates 12.2 minutes per percent. At 50% that is 610 minutes, giving 10小时 and 10分钟, each
     * number wrapped in two <big> tags so Html.fromHtml enlarges it twice. A part equal to zero is
     * left out.
     */
    private String buildRemainingTimeText() {
        StringBuilder builder = new StringBuilder();
        if (activity == null) {
            builder.append("预计可用：");
            builder.append("<big><big>");
            builder.append("0");
            builder.append("</big></big>");
            builder.append("分钟");
            return builder.toString();
        }

        int currentBatteryLevel = BatteryUtils.getBatteryLevel(activity);
        // 每1%电量按12.2分钟估算可用时间
        double totalMinutes = currentBatteryLevel * 12.2;

        // 计算小时和分钟
        int hours = (int) Math.floor(totalMinutes / 60);
        // The cast applies before the modulo, so the fraction is dropped first. At 7%, 85.4
        // becomes 85, giving 1 hour and 25 minutes.
        int minutes = (int) totalMinutes % 60;

        builder.append("预计可用：");
        if (hours > 0) {
            builder.append("<big><big>");
            builder.append(hours);
            builder.append("</big></big>");
            builder.append("小时");
        }

        if (minutes > 0) {
            builder.append("<big><big>");
            builder.append(minutes);
            builder.append("</big></big>");
            builder.append("分钟");
        }

        return builder.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        // Drops events once BaseFragment reports the page as destroyed, since MAIN_ORDERED
        // delivery can come after teardown.
        if (isPageDestroyed()) {
            return;
        }

        // Only changing events whose status differs from the stored one refresh the display.
        // Repeated events with the same status are ignored even if the level changed.
        if (event != null && event.isBatteryChanging() && batteryStatus != event.getStatus()) {
            batteryStatus = event.getStatus();
            updatePowerInfo();
        }
    }

    private void registerBatteryChangingReceiver() {
        if (batteryChangingReceiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        // 注册监听电池状态改变的无序广播
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // 注册监听插入设备的无序广播
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        // 注册监听拔出设备的无序广播
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryChangingReceiver = new BatteryChangingReceiver();
        // 注册对应的广播
        activity.registerReceiver(batteryChangingReceiver, intentFilter);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).keyboardEnable(false).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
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
        if (dataUtils != null) {
            dataUtils.close();
        }

        // Unregisters only if a receiver was registered and the activity is known.
        if (batteryChangingReceiver != null && activity != null) {
            activity.unregisterReceiver(batteryChangingReceiver);
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIv) {
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }
}
