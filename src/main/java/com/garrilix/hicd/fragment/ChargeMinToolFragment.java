/*
 * Shows the device battery as a progress bar and an estimated time, either until the battery is
 * full while charging or how long the current charge lasts. Below that it shows a two-column grid
 * of tool entries that the presenter loads. The battery and power-connection intents go to a
 * BatteryChangingReceiver registered on the host activity. BatteryChangeEvent posts from EventBus
 * redraw the battery view and log a daily clock-in when charging starts. Clicks on the header
 * icons and grid items are routed through onClick. The battery-cooling tool waits for usage-access
 * permission, with request code 112 tying the settings round-trip back to onActivityResult.
 */
package com.garrilix.hicd.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.walk.BatteryChangeEvent;
import com.garrilix.common.bean.walk.ChargeMinToolBean;
import com.garrilix.common.bean.walk.ToolClockInBean;
import com.garrilix.common.network.RequestManager;
import com.garrilix.common.receiver.BatteryChangingReceiver;
import com.garrilix.common.widget.XGridLayoutManager;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.DetectActivity;
import com.garrilix.hicd.activity.DeviceInfoDetailActivity;
import com.garrilix.hicd.activity.NetworkDetectionActivity;
import com.garrilix.hicd.activity.PhoneBoostActivity;
import com.garrilix.hicd.activity.SettingGuideActivity;
import com.garrilix.hicd.activity.ToolUserActivity;
import com.garrilix.hicd.constant.Config;
import com.garrilix.hicd.utils.DateFormats;
import com.garrilix.hicd.utils.BatteryUtils;
import com.garrilix.hicd.view.BatteryProgressView;
import com.garrilix.walk.dialog.DialogAskPermission;
import com.garrilix.walk.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ChargeMinToolPresenter;
import unnamed.CalendarUtils;
import unnamed.ToolClockInModel;

public class ChargeMinToolFragment extends BaseFragment implements View.OnClickListener, RequestManager.RequestCallback {

    private ImageView testingIv;
    private BatteryProgressView batteryProgressView;
    private CommonRecyclerAdapter<ChargeMinToolBean.ToolMinImgListBean> adapter;
    private TextView timeTv;
    private TextView timeDesTv;
    private RecyclerView recyclerView;
    /**
     * Status from the last BatteryChangeEvent that was handled; it starts at 0, and any event
     * repeating the stored status is ignored.
     */
    private int batteryStatus;/*Battery charge status*/
    /**
     * Holds at most one task, because runWithUsagePermission clears it before adding;
     * onActivityResult runs it and then clears it.
     */
    private List<Callable<Void>> pendingTasks = new ArrayList<>();
    private BatteryChangingReceiver batteryReceiver;
    /**
     * Set in onCreateView before initViews, which needs it; the receiver is registered on this
     * activity and later unregistered from it.
     */
    private FragmentActivity activity;
    private ChargeMinToolPresenter presenter;
    private ToolClockInModel clockInModel;

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark icons, and the content is not fitted to the
        // system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * The adapter is built once and reused if the view is recreated. Each item's root view carries
     * its bean as a tag and sends clicks to onClick, which reaches handleToolClick only when that
     * root view's id is itemViewLay.
     */
    private void initRecyclerView() {
        if (null == adapter) {
            adapter = new CommonRecyclerAdapter<ChargeMinToolBean.ToolMinImgListBean>(activity, R.layout.item_tool_charge_min) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, ChargeMinToolBean.ToolMinImgListBean item, int position) {
                    ImageView iconIv = helper.getView(R.id.iconIv);
                    TextView titleTv = helper.getView(R.id.titleTv);
                    TextView desTv = helper.getView(R.id.desTv);
                    Glide.with(AppContextHolder.appContext).load(item.getUrl()).into(iconIv);
                    titleTv.setText(item.getWord1());
                    desTv.setText(item.getWord2());
                    helper.getView().setTag(item);
                    helper.getView().setOnClickListener(ChargeMinToolFragment.this);
                }
            };
        }
        recyclerView.setAdapter(adapter);
        XGridLayoutManager xGridLayoutManager = new XGridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(xGridLayoutManager);
    }

    /**
     * Returns Void so that it can be passed as a Callable<Void> to runWithUsagePermission.
     */
    private Void startPowerSaving() throws Exception {
        PhoneBoostActivity.start(activity, Config.FUNCTION.POWER_SAVING);
        return null;
    }

    private void registerBatteryReceiver() {
        // Prevents a second registration when initViews runs again for a recreated view.
        if (null != batteryReceiver) return;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryReceiver = new BatteryChangingReceiver();
        activity.registerReceiver(batteryReceiver, iFilter);
    }

    private void initViews(View v) {
        ImageView settingIv = v.findViewById(R.id.settingIv);
        batteryProgressView = v.findViewById(R.id.batteryProgressView);
        testingIv = v.findViewById(R.id.charge_layout_testing);
        timeTv = v.findViewById(R.id.timeTv);
        timeDesTv = v.findViewById(R.id.timeDesTv);
        recyclerView = v.findViewById(R.id.recyclerView);

        settingIv.setOnClickListener(this);
        testingIv.setOnClickListener(this);

        // A recreated view releases the previous model before it is replaced.
        if (null != clockInModel) clockInModel.release();
        clockInModel = new ToolClockInModel(activity);
        // Draws the battery state from a direct reading at once, without waiting for the first
        // battery event.
        updateBatteryView();
        initRecyclerView();
        registerBatteryReceiver();
    }

    //执行权限申请
    public void runWithUsagePermission(Callable<Void> task) throws Exception {
        // Clearing first means a newer request replaces one still waiting. On Lollipop and above
        // without usage-stats access, a dialog is shown whose action opens the settings, and the
        // task is deferred. Otherwise it runs at once, and its exception passes to the caller.
        pendingTasks.clear();
        pendingTasks.add(task);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!PermissionUtils.hasUsageStatsPermission(activity)) {
                DialogAskPermission.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, () -> {
                    openUsageAccessSettings();
                }).show(getChildFragmentManager(),
                        DialogAskPermission.class.getName(), getResources().getText(R.string.grant_app_permission_apply2).toString());
                return;
            }
        }

        task.call();
    }

    private String getFullChargeRemainTime() {
        StringBuilder sb = new StringBuilder();
        if (null == activity) {
            // Shows a bold "0 分钟" (minutes) when no activity is attached.
            sb.append("<b><big><big><big>").append(0).append("</big></big></big></b>")
                    .append("&#160;分钟");
            return sb.toString();
        }
        // Assumes 1.5 minutes per missing level. With a max of 100 and a level of 60: 40 × 1.5 =
        // 60 minutes, so hour = 1 and min = 0, and only "1 小时" (hours) is shown. At level 95: 7.5
        // minutes, so hour = 0 and min = 7.
        double remainMin = (BatteryUtils.getBatteryMax(activity) - BatteryUtils.getBatteryLevel(activity)) * 1.5;
        double remainHour = remainMin / 60;
        int hour = (int) Math.floor(remainHour);
        // The int cast drops the fraction before the modulo, so 7.5 becomes 7.
        int min = ((int) remainMin) % 60;
        if (hour >
                0) {
            sb.append("<b><big><big><big>").append(hour).append("</big></big></big></b>")
                    .append("&#160;小时");
        }
        // Full (no time left) shows 0 minutes.
        if (min > 0 || hour == 0) {
            sb.append("<b><big><big><big>").append(min).append("</big></big></big></b>")
                    .append("&#160;分钟");
        }
        return sb.toString();
    }

    private void openUsageAccessSettings() {
        // Request code 112 is the one onActivityResult checks. SettingGuideActivity is started
        // straight after, so it opens over the settings screen.
        this.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 112);
        Intent intent = new Intent(activity, SettingGuideActivity.class);
        startActivity(intent);
    }

    /**
     * Picks the action by comparing the item's word1 exactly against fixed Chinese labels; any
     * other label does nothing. The battery-cooling entry is gated on usage access, and exceptions
     * from it are only printed.
     */
    private void handleToolClick(ChargeMinToolBean.ToolMinImgListBean tool) {
        if (null == tool) return;
        if (TextUtils.equals("电池降温", tool.getWord1())) {
            try {
                runWithUsagePermission(() -> startPowerSaving());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("WIFI安检", tool.getWord1())) {
            activity.startActivity(new Intent(activity, DetectActivity.class));
        } else if (TextUtils.equals("网络诊断", tool.getWord1())) {
            activity.startActivity(new Intent(activity, NetworkDetectionActivity.class));
        } else if (TextUtils.equals("设备信息", tool.getWord1())) {
            activity.startActivity(new Intent(activity, DeviceInfoDetailActivity.class));
        }
    }

    private void updateBatteryView() {
        // Skips the update after the page is destroyed or before initViews has found the views.
        if (isPageDestroyed()) return;

        if (null == batteryProgressView) return;
        // Resets to the purple gradient first, so the charging branch always uses it.
        batteryProgressView.setProgressGradient(Color.parseColor("#9659FA"), Color.parseColor("#C792FD"));
        int battery = BatteryUtils.getBatteryLevel(activity);
        if (BatteryUtils.isCharging(activity)) {
            /*充电中*/
            String fullRemainTime = getFullChargeRemainTime();
            timeTv.setText(Html.fromHtml(fullRemainTime));
            timeDesTv.setText("电池充满时间");
            // A level of 100 or more shows the completed state; anything lower runs the charging
            // animation.
            if (battery >= 100) {
                batteryProgressView.complete();
            } else {
                batteryProgressView.start();
            }

        } else {
            /*未充电*/
            String remainTime = getRemainTime();
            timeTv.setText(Html.fromHtml(remainTime));
            timeDesTv.setText("当前电量预计可用");
            // Clamps the level to 1..100, so the bar never shows empty. Levels of 20 or below
            // switch to the red-orange gradient.
            if (battery > 100) battery = 100;
            if (battery <= 0) battery = 1;
            batteryProgressView.stopAnimation();
            if (battery <= 20) {
                batteryProgressView.setProgressGradient(Color.parseColor("#FF553E"), Color.parseColor("#FFB46D"));
            } else {
                batteryProgressView.setProgressGradient(Color.parseColor("#9659FA"), Color.parseColor("#C792FD"));
            }
            batteryProgressView.setProgress(battery);
        }
    }

    /*未充电时计算电池可用时间*/
    private String getRemainTime() {
        StringBuilder sb = new StringBuilder();
        if (null == activity) {
            sb.append("<b><big><big><big>").append(0).append("</big></big></big></b>")
                    .append("&#160;分钟");
            return sb.toString();
        }
        // Assumes 12.2 minutes of use per level. At 50: 610 minutes, giving "10 小时 10 分钟". At 5:
        // 61 minutes, giving 1 hour and 1 minute. At 0 both parts are skipped and an empty string
        // is returned.
        double remainMin = BatteryUtils.getBatteryLevel(activity) * 12.2;
        double remainHour = remainMin / 60;
        int hour = (int) Math.floor(remainHour);
        int min = ((int) remainMin) % 60;
        if (hour > 0) {
            sb.append("<b><big><big><big>").append(hour).append("</big></big></big></b>")
                    .append("&#160;小时");
        }
        if (min > 0) {
            sb.append("<b><big><big><big>").append(min).append("</big></big></big></b>")
                    .append("&#160;分钟");
        }
        return sb.toString();
    }

    /**
     * Runs queued on the main thread. A redraw happens only for events flagged as battery changes
     * whose status differs from batteryStatus, so a level change within the same status does not
     * redraw. A switch to charging records a clock-in stamped with today's year-month and date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        if (isPageDestroyed()) return;

        if (null != event && event.isBatteryChanging() && batteryStatus != event.getStatus()) {
            batteryStatus = event.getStatus();
            updateBatteryView();
            if (event.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (null != clockInModel) {
                    ToolClockInBean bean = new ToolClockInBean();
                    bean.setYm(CalendarUtils.formatDate(CalendarUtils.today().getYear(),
                            CalendarUtils.today().getMonth(),
                            CalendarUtils.today().getDay(),
                            DateFormats.YEAR_MONTH));
                    bean.setDate(CalendarUtils.formatDate(CalendarUtils.today().getYear(),
                            CalendarUtils.today().getMonth(),
                            CalendarUtils.today().getDay(),
                            DateFormats.DATE));
                    clockInModel.clockIn(bean);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Header icons open the CPU cooler or the tool user screen; grid items are resolved from
        // their view tag.
        int id = v.getId();
        if (id == R.id.charge_layout_testing) {
            PhoneBoostActivity.start(activity, Config.FUNCTION.CPU_COOLER);
        } else if (id == R.id.settingIv) {
            startActivity(new Intent(getActivity(), ToolUserActivity.class));
        } else if (id == R.id.itemViewLay) {
            ChargeMinToolBean.ToolMinImgListBean item = (ChargeMinToolBean.ToolMinImgListBean) v.getTag();
            handleToolClick(item);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events can arrive while no view exists; the
        // handlers guard this with isPageDestroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_chargemintool, container, false);
        // The presenter reports back through onSuccess and onFailed on this fragment.
        presenter = new ChargeMinToolPresenter(getContext(), this);
        initViews(view);
        // Requested after initViews, so the adapter exists when onSuccess replaces its items.
        presenter.requestData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != batteryReceiver) {
            // Unregisters from the same activity the receiver was registered on.
            activity.unregisterReceiver(batteryReceiver);
        }
        if (null != clockInModel) clockInModel.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the usage-access settings (112): the waiting task runs once access is granted.
        if (requestCode == 112 && PermissionUtils.hasUsageStatsPermission(activity)) {
            // Each pending task runs in turn, and a failing task does not stop the rest. If access
            // is still missing, nothing runs and the task stays pending.
            for (Callable<Void> task : pendingTasks) {
                try {
                    task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingTasks.clear();
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        if (isPageDestroyed()) return;

        if ( null == data) return;
        // Copies img_list into a new list and replaces all adapter items with it.
        ChargeMinToolBean bean = (ChargeMinToolBean) data;
        List<ChargeMinToolBean.ToolMinImgListBean> imgList = new ArrayList<>();
        imgList.addAll(bean.getImg_list());
        adapter.replaceAll(imgList);
    }

    @Override
    public void onFailed(boolean serverFailed, int code, String msg) {

    }
}
