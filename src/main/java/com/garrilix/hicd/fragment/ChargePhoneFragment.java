/*
 * Shows the phone's battery level, a time estimate and a fixed grid of three tool entries, and
 * keeps them current from battery events. onCreateView builds the presenter, wires the views
 * through initViews and starts loading. initViews then draws the gauge, fills the grid and
 * registers a battery broadcast receiver once. Each BatteryChangeEvent redraws the gauge, and a
 * change of status to charging records a clock-in for today through the ToolClockInModel. EventBus
 * registration, the receiver and the clock-in model are all released in onDestroy.
 */
package com.garrilix.hicd.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.ChargePhoneResultBean;
import com.garrilix.common.bean.walk.BatteryChangeEvent;
import com.garrilix.common.bean.walk.ToolClockInBean;
import com.garrilix.common.network.RequestManager;
import com.garrilix.common.receiver.BatteryChangingReceiver;
import com.garrilix.common.utils.PopupDimens;
import com.garrilix.common.widget.GridSpacingItemDecoration;
import com.garrilix.common.widget.XGridLayoutManager;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.ToolUserActivity;
import com.garrilix.hicd.bean.ToolTaskBean;
import com.garrilix.hicd.dialog.HealthChargeDialogFragment;
import com.garrilix.hicd.utils.DateFormats;
import com.garrilix.hicd.utils.BatteryUtils;
import com.garrilix.hicd.view.BatteryProgressView;
import com.garrilix.hicd.view.ChargeNodeView;
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.CalendarUtils;
import unnamed.ChargePhonePresenter;
import unnamed.ToolClockInModel;

/**
 * Charging tool screen with a battery gauge, a time estimate and a task grid. It redraws
 * on every BatteryChangeEvent and reports a clock-in when the status turns to charging.
 */
public class ChargePhoneFragment extends BaseFragment implements View.OnClickListener ,RequestManager.RequestCallback {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter<ToolTaskBean> taskAdapter;
    private BatteryProgressView batteryProgressView;
    private TextView timeView;
    private TextView powerView;
    private BatteryChangingReceiver batteryReceiver;
    private ChargePhonePresenter presenter;
    private FragmentActivity hostActivity;
    private TextView timeDesView;

    /**
     * Last battery status taken from an event that reported a change. It starts at 0, so the first
     * charging status received always counts as a change.
     */
    private int lastStatus;
    private ChargeNodeView chargeNodeView;
    /**
     * Replaced each time the view is built, after the old one is released, so one instance is live
     * at a time. It is released again in onDestroy.
     */
    private ToolClockInModel clockInHelper;

    @Override
    public void onFailed(boolean serverFailed, int code, String msg) {

    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        // The response can arrive after the page is gone; nothing is touched then, and a null
        // result is ignored.
        if(isPageDestroyed()){
            return;
        }
        if(data == null){
            return;
        }
        ChargePhoneResultBean chargePhoneResultBean = (ChargePhoneResultBean)data;

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events keep coming while the
        // fragment lives, even when no view exists yet.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hostActivity = getActivity();
        View contentView = inflater.inflate(R.layout.fragment_chargephone,container,false);
        this.presenter = new ChargePhonePresenter(this.getContext(), this);
        initViews(contentView);
        presenter.load();

        return contentView;
    }



    private void initViews(View contentView){
        ImageView settingIv =contentView.findViewById(R.id.settingIv);
        batteryProgressView = contentView.findViewById(R.id.batteryProgressView);
        ImageView tipsView =contentView.findViewById(R.id.tipsTv);
        timeView = contentView.findViewById(R.id.timeTv);
        timeDesView = contentView.findViewById(R.id.timeDesTv);
        powerView = contentView.findViewById(R.id.powerTv);
        chargeNodeView = contentView.findViewById(R.id.chargeNodeView);
        recyclerView = contentView.findViewById(R.id.recyclerView);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, PopupDimens.dpToPx(getContext(),10.0F),PopupDimens.dpToPx(getContext(),10.0F),false   ));
        recyclerView.setLayoutManager(new XGridLayoutManager(this.getActivity(), 2));

        settingIv.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        // onCreateView can run again for the same fragment when its view is rebuilt, so the
        // previous helper is released before a new one is made.
        if(this.clockInHelper != null){
            this.clockInHelper.release();
        }
        this.clockInHelper = new ToolClockInModel(this.hostActivity);



        // Draws the gauge from the battery state read directly, so the screen is filled before any
        // battery event arrives.
        refreshBatteryView();
        setupTaskList();
        registerBatteryReceiver();
    }

    private void refreshBatteryView(){

        // Events can arrive before onCreateView has found the views or after the page is
        // destroyed; in either case this returns without drawing.
        if(isPageDestroyed()){
            return;
        }
        if(chargeNodeView == null || batteryProgressView == null){
            return;
        }
        chargeNodeView.notifyNodeChanged();
        batteryProgressView.setProgressGradient(Color.parseColor("#FF553E"),Color.parseColor("#FFB46D"));
        // Level and charging state are read from BatteryUtils, not from the event, so every call
        // shows the state at that moment.
        int level = BatteryUtils.getBatteryLevel(this.hostActivity);
        boolean isCharging = BatteryUtils.isCharging(this.hostActivity);
        powerView.setText(level + "");
        // While charging, the text shows time to full and the gauge animates. At 100 or more it
        // shows the completed state, otherwise it runs its charging animation. No progress value
        // is set in this branch.
        if(isCharging){
            timeView.setText(Html.fromHtml(buildFullChargeTimeHtml()));
            timeDesView.setText("电池充满时间");

            if(level >= 100){
                batteryProgressView.complete();
            }else {
                batteryProgressView.start();
            }

            // Levels up to 20 get the red-orange gradient and higher ones the green-cyan gradient,
            // so 20 is red-orange and 21 is green. The other branch uses the same threshold.
            if(level <= 20){
                batteryProgressView.setProgressGradient(Color.parseColor("#FF553E"),Color.parseColor("#FFB46D"));
            }else {
                batteryProgressView.setProgressGradient(Color.parseColor("#2EE591"),Color.parseColor("#43E0F1"));
            }
        }else {
            // When not charging, the text shows the remaining usage time and the gauge stands
            // still at the clamped level.
            timeView.setText(Html.fromHtml(buildAvailableTimeHtml()));
            timeDesView.setText("电池可用时间");
            // Clamps the level into 1..100 before setProgress, so a reading of 0 or below draws at
            // 1 and a reading of 150 draws at 100.
            if(level > 100){
                level = 100;
            }
            if(level <= 0){
                level = 1;
            }
            batteryProgressView.stopAnimation();
            Log.e("devtrace","level:" + level);

            if(level <= 20){
                batteryProgressView.setProgressGradient(Color.parseColor("#FF553E"),Color.parseColor("#FFB46D"));
            }else {
                batteryProgressView.setProgressGradient(Color.parseColor("#2EE591"),Color.parseColor("#43E0F1"));
            }
            batteryProgressView.setProgress(level);

        }
    }
    /**
     * These titles are matched literally in openTask, so renaming one there without renaming it
     * here leaves its button opening nothing. The list is rebuilt on every call.
     */
    private void setupTaskList(){
        List<ToolTaskBean> taskList = new ArrayList<>();

        AppContextHolder.instance.init();
        taskList.add(new ToolTaskBean(R.mipmap.tool_charge_icon_dczt,"电池状态","实时监测电池状态"));
        taskList.add(new ToolTaskBean(R.mipmap.tool_charge_icon_cdjl,"充电记录","记录每日手机充电情况"));
        taskList.add(new ToolTaskBean(R.mipmap.tool_charge_icon_dczt,"电池检测","检测电池容量、温度和电压"));

        // The adapter is created once per fragment and reused when the view is rebuilt. replaceAll
        // is then given the fresh three-item list.
        if (this.taskAdapter == null) {
            this.taskAdapter = new CommonRecyclerAdapter<ToolTaskBean>(hostActivity, R.layout.item_tool_charge_task) {

                @Override
                public void onUpdate(BaseAdapterHelper helper, ToolTaskBean item, int position) {
                    ImageView iconIv = helper.getView(R.id.iconIv);
                    TextView titleTv = helper.getView(R.id.titleTv);
                    TextView desTv = helper.getView(R.id.desTv);
                    TextView taskBtnTv = helper.getView(R.id.taskBtnTv);
                    iconIv.setImageResource(item.getIconRes());
                    titleTv.setText(item.getContent());
                    desTv.setText(item.getDes());
                    taskBtnTv.setTextColor(Color.parseColor("#40E1E5"));
                    taskBtnTv.setBackgroundResource(R.drawable.bg_c58ffc_line_4);
                    taskBtnTv.setText("查看");
                    // The item travels on the button's tag. onClick recognises the button by its
                    // id and hands the tag to openTask.
                    taskBtnTv.setTag(item);
                    taskBtnTv.setOnClickListener(ChargePhoneFragment.this);
                }
            };
        }
        this.recyclerView.setAdapter(this.taskAdapter);
        this.taskAdapter.replaceAll(taskList);

    }

    private void registerBatteryReceiver(){
        if(batteryReceiver != null){
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryReceiver = new BatteryChangingReceiver();
        this.hostActivity.registerReceiver(batteryReceiver,intentFilter);
    }

    /**
     * Estimates remaining usage at 12.2 minutes per percent and splits the total into hours and
     * minutes. Level 50 gives 610.0, shown as 10 hours 10 minutes, and level 5 gives 61.0, shown
     * as 1 hour 1 minute. A part that comes to zero is left out, so level 0 appends neither part.
     */
    private String buildAvailableTimeHtml(){
        StringBuilder sb = new StringBuilder();
        // Without a host activity there is no battery reading, so a fixed 0-minute text is
        // returned.
        if(hostActivity == null){
            sb.append("<b><big><big><big>").append(0).append("</big></big></big></b>");
            sb.append("&#160;分钟");
            return sb.toString();
        }
        // Estimated minutes: 12.2 per remaining percent
        double availableTime = BatteryUtils.getBatteryLevel(hostActivity) * 12.2d;
        int availableTimeH = (int)Math.floor(availableTime / 60d);
        // Casts to int before taking the remainder, which drops the fraction: 61.0 gives 1 and
        // 73.2 gives 73 % 60 = 13.
        int availableTimeM = (int)availableTime % 60;
        if(availableTimeH > 0){
            sb.append("<b><big><big><big>").append(availableTimeH).append("</big></big></big></b>");
            sb.append("&#160;小时");
        }
        if(availableTimeM > 0){
            sb.append("<b><big><big><big>").append(availableTimeM).append("</big></big></big></b>");
            sb.append("&#160;分钟");
        }
        return sb.toString();
    }

    /**
     * For example, a maximum level of 100 and a level of 60 give 40 × 1.5 = 60 minutes, shown as 1 hour
     * with no minute part. A level at the maximum shows 0 minutes.
     */
    private String buildFullChargeTimeHtml(){
        StringBuilder sb = new StringBuilder();
        if(hostActivity == null){
            sb.append("<b><big><big><big>").append(0).append("</big></big></big></b>");
            sb.append("&#160;分钟");
            return sb.toString();
        }
        int maxLevel = BatteryUtils.getBatteryMax(hostActivity);
        // Estimated minutes: 1.5 per missing percent
        double chargeTime = (maxLevel - BatteryUtils.getBatteryLevel(hostActivity)) * 1.5d;
        int chargeTimeH = (int)Math.floor(chargeTime / 60d);
        // Level 40 of a maximum of 100 gives 90.0, which becomes 1 hour and 90 % 60 = 30 minutes.
        int chargeTimeM = (int)chargeTime % 60;
        if(chargeTimeH > 0){
            sb.append("<b><big><big><big>").append(chargeTimeH).append("</big></big></big></b>");
            sb.append("&#160;小时");
        }
        // Minutes are also printed when the hour part is 0, so an estimate under an hour still
        // shows a number.
        if(chargeTimeM > 0 || chargeTimeH == 0){
            sb.append("<b><big><big><big>").append(chargeTimeM).append("</big></big></big></b>");
            sb.append("&#160;分钟");
        }
        return sb.toString();
    }


    /**
     * A null tag is ignored, and a title that matches none of the three strings opens nothing.
     * Each match opens its screen through BaseReplaceFragmentActivity's launcher.
     */
    private void openTask(ToolTaskBean task){
        if(task == null) return;
        if(TextUtils.equals("电池检测",task.getContent())){
           BaseReplaceFragmentActivity.launcher.replace(new ChargeBatteryInfoFragment(),this.getActivity());
        }else if(TextUtils.equals("电池状态",task.getContent())){
            BaseReplaceFragmentActivity.launcher.replace(new BatteryStatusFragment(),this.getActivity());

        }else if(TextUtils.equals("充电记录",task.getContent())){

            BaseReplaceFragmentActivity.launcher.replace(new ToolCalendarChargeFragment(),this.getActivity());
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread in posting order, so the view updates run on
     * the UI thread even when the poster is on the main thread too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        if(isPageDestroyed()){
            return;
        }
        if(event != null){
            Log.e("devtrace","isBatteryChanging:" + event.isBatteryChanging());
            Log.e("devtrace","currentStatus:" + lastStatus);
            Log.e("devtrace","event-status:" + event.getStatus());
            // The gauge is redrawn for every event, whether or not the event reports a change.
            this.refreshBatteryView();
            if(event.isBatteryChanging()){

                // A status is acted on only when it differs from the stored one. Repeated charging
                // events therefore record one clock-in until another status comes in between.
                if(lastStatus != event.getStatus()){
                    lastStatus = event.getStatus();
                    if(event.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING && this.clockInHelper != null){
                        ToolClockInBean clockInBean = new ToolClockInBean();
                        // Today's date is formatted twice, as year-month and as a full date, and
                        // both go into the clock-in record.
                        clockInBean.setYm(CalendarUtils.formatDate(CalendarUtils.today().getYear(),CalendarUtils.today().getMonth(),CalendarUtils.today().getDay(),DateFormats.YEAR_MONTH));
                        clockInBean.setDate(CalendarUtils.formatDate(CalendarUtils.today().getYear(),CalendarUtils.today().getMonth(),CalendarUtils.today().getDay(),DateFormats.DATE));
                        this.clockInHelper.clockIn(clockInBean);
                    }

                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the settings icon, the tips icon and every grid button all land here and are
        // told apart by view id.
        int id = v.getId();
        if(id == R.id.settingIv){
            this.startActivity(new Intent(getActivity(), ToolUserActivity.class));
        }else if(id == R.id.tipsTv){
            HealthChargeDialogFragment.Companion.newInstance()
                    .show(this.getChildFragmentManager(),"HealthDialog");
        }else if(id == R.id.taskBtnTv){
            openTask((ToolTaskBean)v.getTag());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters from the same host activity it was registered with; hostActivity is set in
        // onCreateView, which runs before registration.
        if(batteryReceiver != null){
            this.hostActivity.unregisterReceiver(batteryReceiver);
        }
        if(this.clockInHelper != null){
            this.clockInHelper.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
