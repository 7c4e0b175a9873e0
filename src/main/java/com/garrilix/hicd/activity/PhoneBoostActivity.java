/*
 * Runs one of three phone-care flows (phone boost, CPU cooling or power saving) on a single
 * screen, picked from an intent extra that falls back to phone boost. onCreate reads the flow,
 * initViews shows the matching scan view, and setupAdapter starts an AppScanTask whose result
 * fills the shared taskList with every row checked. A boost tap or a scan-view callback then calls
 * startScan, which runs BoostTask, plays the flow's animation and posts the reward dialog one
 * second later. When the animation completes it calls exitToResult, which opens ResultActivity
 * only if the stored flag allows it or the reward event with code 1046 has arrived. The scanning
 * flag is shared by all these steps and blocks back, the menu and a second boost while it is set.
 */
package com.garrilix.hicd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.ad.msdk.presenter.AdPresenter2;
import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.common.bean.walk.EventTipsFinish;
import com.garrilix.common.event.RequestCodeEvent;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.utils.NumberUtils;
import com.garrilix.hicd.R;
import com.garrilix.hicd.adapter.AppSelectAdapter;
import com.garrilix.hicd.bean.TaskInfo;
import com.garrilix.hicd.constant.Config;
import com.garrilix.hicd.utils.BatteryUtils;
import com.garrilix.hicd.utils.AppScanTask;
import com.garrilix.hicd.utils.BoostTask;
import com.garrilix.hicd.view.CpuScanView;
import com.garrilix.hicd.view.PowerScanView;
import com.garrilix.hicd.view.RocketScanView;
import com.garrilix.walk.dialog.RewardTipsDialogFragment;
import com.garrilix.walk.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.ThreadHelper;
import unnamed.DelayedTask;
import unnamed.SpUtils;

public class PhoneBoostActivity extends BaseFragmentActivity implements View.OnClickListener {
    //region View
    ImageView backButton;
    TextView toolbarTitle;
    TextView boostButton;
    ImageView menuButton;
    TextView appCountText;
    RecyclerView appRecyclerView;
    RelativeLayout boostLayout;
    CpuScanView cpuScanView;
    RocketScanView rocketScanView;
    PowerScanView powerScanView;
    //endregion
    //region 内部变量
    private List<Callable<Void>> pendingTasks = new ArrayList<>();
    /**
     * Set once in onCreate, before initViews runs. It decides which scan view, animation, reward
     * dialog and result extra are used.
     */
    private Config.FUNCTION function;
    private AppSelectAdapter appAdapter;
    /**
     * Set while AppScanTask loads the app list and again from startScan until exitToResult. While
     * it is true, back shows scanTip, the menu does not open and the boost button is ignored.
     */
    private boolean scanning = false;
    /**
     * The adapter holds this same list object. For that reason loadTasks refills it in place with
     * clear and addAll and then notifies the adapter, rather than assigning a new list.
     */
    private List<TaskInfo> taskList = new ArrayList<>();
    private String scanTip;
    /**
     * Set by onContinueEvent when code 1046 arrives. It lets exitToResult leave even when
     * toMainActivityFlag is 0.
     */
    private boolean continueReceived;
    /**
     * Read from SpUtils with a default of 1. When it is 0, exitToResult stays on this screen until
     * the 1046 event arrives. When it is 1, the reward dialog is skipped while the app is in the
     * foreground.
     */
    private int toMainActivityFlag;
    /**
     * Fake progress shown during the app scan. It rises by a random step and is held at 99 until
     * onFinished writes "100".
     */
    private int progress = 0;
    /**
     * Random number of units added to the battery reading. It is also stored under
     * KEY_DOWN_TEMPERATURE for later screens.
     */
    private int temperatureDrop;
    //endregion

    /**
     * 跳转入口
     */
    public static void start(Context context, Config.FUNCTION scanType) {
        Intent intent = new Intent(context, PhoneBoostActivity.class);
        // The key must match the one onCreate reads. The enum goes in as a Serializable extra.
        intent.putExtra("data open boost screen", scanType);
        context.startActivity(intent);
    }

    /**
     * 根据类型显示
     */
    private void initViews() {
        toMainActivityFlag = SpUtils.getInt("KEY_TO_MAIN_ACTIVITY", 1);
        rocketScanView = findViewById(R.id.rocketScanView);
        // Both listeners use toolbarTitle, which is only assigned further down. This works because
        // the callbacks fire later, after initViews has returned.
        rocketScanView.setSetViewStatus(new RocketScanView.RocketScanListener() {
            @Override
            public void onStartScan() {
                startScan();
            }

            @Override
            public void onDetailShown() {
                toolbarTitle.setText("详情");
            }
        });
        powerScanView = findViewById(R.id.powerScanView);
        powerScanView.setSetViewStatus(new PowerScanView.PowerScanListener() {
            @Override
            public void onStartScan() {
                startScan();
            }

            @Override
            public void onDetailShown() {
                toolbarTitle.setText("详情");
            }
        });
        cpuScanView = findViewById(R.id.cpuScanView);

        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        appCountText = findViewById(R.id.tv_num_appskill);
        boostLayout = findViewById(R.id.ll_phone_booster);
        appRecyclerView = findViewById(R.id.rcv_app);
        boostButton = findViewById(R.id.tv_boost);
        menuButton = findViewById(R.id.id_menu_toolbar);

        //region 点击事件
        boostButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        //endregion
        backButton.setVisibility(View.VISIBLE);
        // function.title is used as a string resource id for the toolbar.
        toolbarTitle.setText(getString(function.title));
        switch (function) {
            case PHONE_BOOST:
                //火箭加速
                scanTip = "正在扫描,请稍等";
                boostButton.setText(R.string.quick_boost);
                rocketScanView.setVisibility(View.VISIBLE);
                rocketScanView.startAnimation();
                boostLayout.setBackgroundResource(R.drawable.bg_blue_power_scan);
                boostButton.setBackgroundResource(R.drawable.bg_shape_27bfff_r30);
                break;
            // CPU cooling keeps the default backgrounds and shows its result view at once instead
            // of running a scan animation.
            case CPU_COOLER:
                //酷冷却CPU
                scanTip = "正在扫描,请稍等";
                boostButton.setText(R.string.cool_down);
                cpuScanView.setVisibility(View.VISIBLE);
                cpuScanView.showResult();
                break;
            case POWER_SAVING:
                //省电功能
                scanTip = "正在分析电量使用情况,请稍等";
                boostButton.setText(R.string.quick_cooling);
                powerScanView.setVisibility(View.VISIBLE);
                powerScanView.startAnimation();
                boostLayout.setBackgroundResource(R.drawable.bg_green_power_scan);
                boostButton.setBackgroundResource(R.drawable.bg_1ce9b2_radius_30_left);
                break;
        }
    }

    /**
     * 列表设置
     */
    private void setupAdapter() {
        // The adapter gets taskList itself, so later changes made in place show up once
        // notifyDataSetChanged is called.
        appAdapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX,
                taskList, function);
        appRecyclerView.setAdapter(appAdapter);
        loadTasks();
    }

    /**
     * 启动扫描
     */
    private void startScan() {
        // Stays true until an animation's completion callback reaches exitToResult.
        scanning = true;
        // 开始扫描后台任务
        new BoostTask(this, taskList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        playFunctionAnimation();
        // Posted one second after the boost starts. By then the activity may be gone, which is why
        // showRewardDialog checks isDestroyed first.
        ThreadHelper.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                showRewardDialog();
            }
        }, 1000);
    }

    /**
     * 扫描完成
     */
    private void onScanFinished() {
        // Only the CPU flow has something to hide when the app scan finishes. The other flows do
        // nothing here.
        switch (function) {
            case CPU_COOLER:
                cpuScanView.fadeOutAndHide();
        }
    }

    /**
     * 设置全部选中
     */
    private void setAllItemsChecked(boolean checked) {
        for (TaskInfo info : taskList) {
            info.setChecked(checked);
        }
    }

    /**
     * 加速任务完成
     */
    private void onBoostFinished() {
        exitToResult();
    }

    /**
     * CPU降温完成
     */
    private void onCpuCoolerFinished() {
        exitToResult();
    }

    /**
     * 完成跳转
     */
    private void exitToResult() {
        scanning = false;
        // This timestamp is what loadTasks compares against to choose the temperature-drop range
        // on the next visit.
        SpUtils.putLong("KEY_COOL_CLEAN_LIST_TIME", System.currentTimeMillis());
        // If the flag is 0 and no 1046 event has arrived yet, the screen stays with scanning
        // cleared. A later event then calls this method again and leaves.
        if (continueReceived || toMainActivityFlag != 0) {
            openResultScreen(function);
            finish();
        }
    }

    /**
     * 展示动画
     */
    private void playFunctionAnimation() {
        List<TaskInfo> selectedTasks;
        switch (function) {
            case PHONE_BOOST:
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(rocketScanView);
                // Only checked rows are passed to the animation, so rows the user unchecked are
                // left out of the launch.
                selectedTasks = new ArrayList<>();
                //获取已选项列表
                for (TaskInfo task : taskList) {
                    if (task.isChecked()) {
                        selectedTasks.add(task);
                    }
                }
                //火箭加速执行动画
                rocketScanView.launchAnimation(selectedTasks, 300, () -> onBoostFinished());
                break;
            case CPU_COOLER:
                //cpu动画
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(cpuScanView);
                // The CPU view takes no task list. Its callback alone ends the flow.
                cpuScanView.startScan(() -> onCpuCoolerFinished());
                break;
            case POWER_SAVING:
                //省电
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(powerScanView);
                selectedTasks = new ArrayList<>();
                for (TaskInfo task : taskList) {
                    if (task.isChecked()) {
                        selectedTasks.add(task);
                    }
                }
                // Power saving goes straight to exitToResult, with no per-flow finish method in
                // between.
                powerScanView.launchAnimation(selectedTasks, 300, () -> exitToResult());
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_back_toolbar) {
            finish();
        } else if (id == R.id.id_menu_toolbar) {
            if (!scanning) {
                PopupMenu popup = new PopupMenu(this, menuButton);
                popup.getMenuInflater().inflate(R.menu.phone_boost_menu, popup.getMenu());
                // Every item in the menu leads to the same app-select screen; see handleMenuItem.
                popup.setOnMenuItemClickListener(item -> handleMenuItem(item));
                popup.show();
            }
        } else if (id == R.id.tv_boost) {
            // Shows a toast and does nothing when no row is checked; a boost already running is
            // not started again.
            if (!scanning && hasSelectedItems()) {
                startScan();
            }

        }
    }

    public void showRewardDialog() {
        // Reached from a delayed post, so the activity may already be destroyed.
        if (isDestroyed()) return;
        if (toMainActivityFlag == 1 && AppContextHolder.INSTANCE.isAppForeground())
            return;
        RewardTipsDialogFragment dialogFragment = RewardTipsDialogFragment.newInstance();
        dialogFragment.setCallback(() -> requestRewardAd());
        // CPU cooling matches neither branch, so its dialog is built but never shown. Accepting
        // the dialog requests the ad with code 1046, and onContinueEvent waits for that code.
        if (function == Config.FUNCTION.POWER_SAVING) {
            dialogFragment.showDialog(getSupportFragmentManager(), "showTipsDialog", 9);
        } else if (function == Config.FUNCTION.PHONE_BOOST) {
            dialogFragment.showDialog(getSupportFragmentManager(), "showTipsDialog", 11);
        }
    }

    //region 权限相关
    /**
     * 运行未决任务
     */
    public void runPendingTasks() {
        // Each task's exception is caught and printed, so one failing task does not stop the rest.
        // The list itself is not cleared here.
        for (Callable<Void> task : pendingTasks) {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestRewardAd() {
        AdPresenter2.getInstance(this).requestAd(this, 1046);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 112 to 115 come back from settings screens rather than runtime prompts, so the
        // matching permission is checked again before pending tasks run. Below Android M, the
        // overlay and write-settings cases run nothing.
        switch (requestCode) {
            case 112:
                if (PermissionUtils.hasUsageStatsPermission(this)) {
                    runPendingTasks();
                }
                break;
            case 113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        runPendingTasks();
                    }
                }
                break;
            case 114:
                if (PermissionUtils.isSpecialPermissionGranted(this)) {
                    runPendingTasks();
                }
                break;
            case 115:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        runPendingTasks();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!scanning) {
            super.onBackPressed();
        } else {
            if (!TextUtils.isEmpty(scanTip))
                ToastUtils.showToast(scanTip);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 111 || requestCode == 118) {
            // Only the first result is checked. An empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runPendingTasks();
                pendingTasks.clear();
            }
        }
    }


    //endregion

    //region 重写父类方法
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, events would still reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initImmersionBar() {
        // Draws white status and navigation bars with dark status icons and does not fit the
        // layout to the system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(RequestCodeEvent event) {
        if (event == null) return;
        // 1046 is the same code passed to requestAd in requestRewardAd. If the animation has
        // already ended, this exits now; otherwise the completion callback exits and sees
        // continueReceived.
        if (event.getRequestCode() == 1046) {
            continueReceived = true;
            if (!scanning) {
                exitToResult();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        EventBus.getDefault().register(this);
        // A missing or absent extra gives null, and the flow then falls back to phone boost.
        function = (Config.FUNCTION) getIntent().getSerializableExtra("data open boost screen");
        if (function == null) {
            function = Config.FUNCTION.PHONE_BOOST;
        }
        // 根据类型显示
        initViews();
        // 列表设置
        setupAdapter();
    }

    /**
     * 是否有选中项，没有则提示
     */
    private boolean hasSelectedItems() {
        // Stops at the first checked row. An empty list returns false and shows the
        // empty-selection toast.
        boolean isSelectedFound = false;
        for (TaskInfo task : taskList) {
            if (task.isChecked()) {
                isSelectedFound = true;
                break;
            }
        }
        if (!isSelectedFound) {
            Toast.makeText(this, getString(R.string.empty_item_select), Toast.LENGTH_LONG).show();
        }
        return isSelectedFound;
    }

    /**
     * 加载任务
     */
    public void loadTasks() {
        // Blocks back and the menu while the app list is loading. onFinished clears it even when
        // the result is null.
        scanning = true;
        new AppScanTask(new AppScanTask.AppScanListener() {
            @Override
            public void onProgress(String name) {
                if (progress < 99) {
                    // Each callback adds a random 1 to 10. For example, at 95 a step of 7 gives
                    // 102, which the next line clamps to 99.
                    progress += (int) (Math.random() * 10 + 1);
                }
                if (progress >= 100) progress = 99;
                rocketScanView.setPresent(progress + "");
                powerScanView.setPresent(progress + "");
            }

            @Override
            public void onFinished(List<TaskInfo> resultList) {
                scanning = false;
                // A null result leaves the views and the list unchanged, though scanning is
                // already cleared.
                if (resultList != null) {
                    rocketScanView.setPresent("100");
                    rocketScanView.setFinalCount(resultList.size() + "");
                    long cur = System.currentTimeMillis();
                    long last = SpUtils.getLong("KEY_COOL_CLEAN_LIST_TIME", 0);
                    // 5 * 60 * 1000 is 300000 ms. More than five minutes since the last finished
                    // run gives the larger drop range; a recent run gives the smaller one.
                    if (cur - last > 5 * 60 * 1000) {
                        temperatureDrop = NumberUtils.randomInt(4, 9);
                    } else {
                        temperatureDrop = NumberUtils.randomInt(1, 4);
                    }
                    int temperature = BatteryUtils.getBatteryTemperature(PhoneBoostActivity.this) + temperatureDrop;
                    // The sum is shown divided by ten with one decimal. For example, a reading of
                    // 305 plus a drop of 6 is 311, shown as "31.1".
                    powerScanView.setPresent(String.format("%.1f", temperature / 10.0));
                    SpUtils.putInt("KEY_DOWN_TEMPERATURE", temperatureDrop);
                    powerScanView.showTemperature();
                    // Runs 600 ms later with the same list object. By then the sort below has
                    // reordered it in place, but updateResults only reads its size.
                    new Handler().postDelayed(() -> updateResults(resultList), 600);
                    // Sorted by title, ignoring case, before being copied into taskList, so rows
                    // appear alphabetically.
                    Collections.sort(resultList, (info1, info2) -> info1.getTitle().compareToIgnoreCase(info2.getTitle()));
                    taskList.clear();
                    taskList.addAll(resultList);
                    // Every found app starts out checked, so a boost right after the scan includes
                    // all of them.
                    setAllItemsChecked(true);
                    appAdapter.notifyDataSetChanged();
                    appCountText.setText(String.valueOf(resultList.size()));
                    if (function == Config.FUNCTION.POWER_SAVING) {
                        boostLayout.setBackgroundResource(R.drawable.bg_green_power_scan);
                    } else boostLayout.setBackgroundResource(R.drawable.bg_boost_result_gradient);
                    onScanFinished();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateResults(List<TaskInfo> resultList) {
        // Replaces the progress text with the number of apps found, then moves both scan views
        // into their result state.
        rocketScanView.setPresent(resultList.size() + "");
        rocketScanView.finishScan();
        powerScanView.showScanResults();
    }

    /**
     * 打开结果页面
     */
    public void openResultScreen(Config.FUNCTION function) {
        // With a null function, ResultActivity is started without the extra. EventTipsFinish is
        // posted after the start request.
        Intent intent = new Intent(this, ResultActivity.class);
        if (function != null)
            intent.putExtra("data open result screen", function.id);
        startActivity(intent);
        EventBus.getDefault().post(new EventTipsFinish());
    }

    public void openAppSelectScreen() {
        AppSelectActivity.start(this, AppSelectActivity.TYPE_SCREEN.IGNORE);
    }

    /**
     * Whichever item was picked, this opens the app-select screen in IGNORE mode and returns true
     * to mark the click handled.
     */
    private boolean handleMenuItem(MenuItem item) {
        openAppSelectScreen();
        return true;
    }

    //endregion
}
