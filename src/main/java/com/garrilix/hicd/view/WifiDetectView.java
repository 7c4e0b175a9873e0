/*
 * Drives a WiFi security check screen: it inflates the layout, tracks WiFi connectivity through a
 * broadcast receiver and a NetworkStateMonitor, and runs a detect, result and repair cycle.
 * Detection starts when setSafeData supplies the check list. loadWifiDetect fills the RecyclerView
 * and, after a random delay, hands the items to the WifiDetectCallback. loadWifiDetectSuccess
 * later renders the outcome from a danger count. The detectState field chooses both the result
 * button's text and what clicking it does, and pendingDetect keeps requestDetect calls from
 * repeating. createView must run before the other methods because it builds the repair manager and
 * every view, and onDestroy unregisters the receiver, releases the monitor and stops the
 * countdown.
 */
package com.garrilix.hicd.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.bean.walk.BannerAdInfo;
import com.garrilix.common.bean.walk.EventTipsFinish;
import com.garrilix.common.bean.walk.HomeViewPageEvent;
import com.garrilix.common.bean.walk.MainViewPageEvent;
import com.garrilix.common.bean.walk.WiFiRepairBean;
import com.garrilix.common.bean.walk.WiFiSafeBean;
import com.garrilix.common.event.WifiSafeStateEvent;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.utils.NumberUtils;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.utils.XLinearLayoutManager;
import com.garrilix.hicd.utils.NetworkUtils;
import com.garrilix.hicd.utils.NetworkStateMonitor;
import com.garrilix.walk.home.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ThreadHelper;
import unnamed.WifiRepairManager;
import unnamed.AccountManager;
import unnamed.LogUtils;
import unnamed.DelayedTask;
import unnamed.AdCallback;
import unnamed.ViewStateListener;
import unnamed.SpUtils;
import unnamed.WifiSafeReporter;
import unnamed.WifiDetectCallback;
import unnamed.AdController;

/**
 * Acts as the click listener for the back and result buttons, as the AdCallback passed to
 * WifiSafeReporter, and as the ViewStateListener that NetworkStateMonitor reports to through
 * onStateChanged.
 */
public class WifiDetectView implements View.OnClickListener, AdCallback, ViewStateListener {

    private String logTag = "WifiDetectView";
    private Activity activity;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter<WiFiSafeBean.SafeListBean> listAdapter;
    private TextView checkResultView;
    private TextView signalView;
    private TextView signalDesView;
    private TextView checkStateView;
    private TextView checkItemView;
    /**
     * Auto-click countdown for the result button; it is non-null only while running and is nulled
     * again by cancelTimeout.
     */
    private CountDownTimer timeoutTimer;
    private WifiDetectCallback callback;
    /**
     * Index 0 holds the checks to run; loadWifiDetectSuccess reads index 1 for a danger result,
     * index 2 for a clean result after a repair and index 3 for a clean result after a plain scan,
     * each only when the list is long enough.
     */
    private List<WiFiSafeBean.SafeDataBean> safeDataList;
    /**
     * Rows currently bound to the adapter; emptied by setDetecting(true) each time a detection
     * starts, so a rerun does not append the checks twice.
     */
    private List<WiFiSafeBean.SafeListBean> safeItems = new ArrayList<>();
    private boolean wifiConnected;
    private WifiStateReceiver wifiStateReceiver;
    //网络状态监听器
    private NetworkStateMonitor networkMonitor;
    private TextView finishTopView;
    private LinearLayout topLayout;
    /**
     * Seconds left on the result button, set to 3 by loadWifiDetectSuccess and decremented once
     * per timer tick.
     */
    private int countdown;
    private boolean hideBack;
    private boolean postResultEvent;
    private View wifiLayout;
    private RelativeLayout noWifiLayout;
    private AdController adController;
    private LottieAnimationView checkAnimView;
    /**
     * Milliseconds between loading the rows and handing them to callback.startCheckItems.
     */
    private int detectDelay;
    private int signalBase;
    /**
     * A reading lowered by a random offset, shown while detecting; a clean result switches the
     * label to signalBase.
     */
    private int signalCount;

    /**
     * True from the moment requestDetect is sent until it is cleared, so repeated connectivity
     * events do not request detection again.
     */
    private boolean pendingDetect;
    private boolean timerRunning;
    /**
     * Cleared when loadWifiDetect starts and set by loadWifiDetectSuccess; tryRequestDetect and
     * the receiver only re-request once the last run has finished.
     */
    private boolean detectFinished;

    private WifiRepairManager wifiRepairManager;

    /**
     * Forces a fresh request: clearing pendingDetect first lets tryRequestDetect call
     * requestDetect again if WiFi is connected.
     */
    private void resetPendingCheck() {
        if (isActivityGone()) {
            return;
        }
        pendingDetect = false;
        tryRequestDetect();
    }

    /**
     * Every delayed task and result callback checks this, so no view work runs once the host
     * activity is finishing or destroyed.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Shows a numbered label on the button, then restores the plain text, enables it and clicks it
     * when time runs out. The timer length is countdown seconds, so countdown 3 gives a 3000 ms
     * timer with 1000 ms ticks.
     */
    private void startCountdown(final TextView view, final String btnText) {
        // A second call while a countdown runs is ignored, so only one timer drives the button.
        if (timerRunning) {
            return;
        }
        cancelTimeout();
        timerRunning = true;
        timeoutTimer = new CountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onFinish() {
                cancelTimeout();
                view.setText(btnText);
                view.setEnabled(true);
                // Routes to onClick; detectState is 2 after a danger result, so the automatic
                // click saves a repair record and restarts detection.
                view.performClick();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows the current value before decrementing, so with countdown 3 the
                // first tick reads "(3)", the next "(2)" and so on.
                view.setText(btnText + "(" + countdown + ")");
                countdown--;
            }
        };
        timeoutTimer.start();
    }

    private void cancelTimeout() {
        LogUtils.d(logTag, "cancelTimerOut");
        // Clearing the flag re-allows startCountdown; the call is harmless when no timer exists.
        this.timerRunning = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void loadWifiDetect() {
        LogUtils.i(logTag, "---loadWifiDetect---");
        detectFinished = false;
        // setDetecting writes the generic scanning text, so the state-specific texts below must
        // come after it or the repair wording would be overwritten.
        setDetecting(true);
        if (checkStateView != null) {
            checkStateView.setText(detectState == 2 ? "正在进行安全优化..." : "正在进行安全检测...");
        }
        if (checkItemView != null) {
            checkItemView.setText(detectState == 2 ? "安全修复" : "安全检测");
        }
        // Without data, items or a repair manager, the status texts are updated but no items are loaded.
        if (safeDataList == null || safeDataList.get(0) == null || safeDataList.get(0).getList() == null || wifiRepairManager == null) {
            return;
        }

        final List<WiFiSafeBean.SafeListBean> items = safeDataList.get(0).getList();
        // The repaired flag is looked up by the current WiFi name and also decides whether an ad
        // is loaded below.
        final boolean repaired = wifiRepairManager.isRepaired(NetworkUtils.getWifiName(activity));

        for (WiFiSafeBean.SafeListBean bean : items) {
            // randomBetween(3, 8) yields 3 to 7; while an item's load time is positive the adapter
            // shows its spinner instead of a result icon.
            bean.setLoadTime(randomBetween(3, 8));
            // On a plain scan of an unrepaired network failing items keep their status. In repair
            // state, or on a network recorded as repaired, each failing item is switched to
            // passing with the matching text.
            if (!repaired && detectState != 2) {
                continue;
            }
            if (!bean.isStatus()) {
                bean.setStatus(true);
                bean.setStatus_text("安全");
            }
        }
        // The lowered signalCount is shown with its description hidden; a clean result later
        // replaces it with signalBase.
        signalView.setText(Html.fromHtml(activity.getString(R.string.detect_signal, signalCount + "")));
        signalDesView.setVisibility(View.INVISIBLE);
        safeItems.addAll(items);
        refreshList();

        // The callback receives the same list objects that are displayed, after the delay chosen
        // in initViews.
        ThreadHelper.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (callback != null) {
                    callback.startCheckItems(items);
                }
            }
        }, detectDelay);

        // One second later an ad load is started, but only for a network recorded as repaired and
        // when ads are not disabled.
        ThreadHelper.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (repaired && adController != null && !AppContextHolder.INSTANCE.isAdFree()) {
                    adController.loadAd(false);
                }
            }
        }, 1000);
    }

    /**
     * Math.random is below 1, so max is never reached: randomBetween(300, 1000) gives 300 to 999
     * after the cast truncates.
     */
    private int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    // 0：初始化  1：扫描  2：修复
    private int detectState = 0;

    /**
     * Switches the screen between its running and finished looks. Starting also empties the rows
     * and resets the adapter, which setupAdapter creates on first use.
     */
    private void setDetecting(boolean detecting) {
        toggleLottie(detecting);
        if (finishTopView != null) {
            finishTopView.setVisibility(detecting ? View.GONE : View.VISIBLE);
        }
        if (checkStateView != null && detecting) {
            checkStateView.setText("正在进行安全检测...");
        }
        if (checkResultView != null) {
            checkResultView.setVisibility(detecting ? View.GONE : View.VISIBLE);
        }
        if (detecting) {
            if (safeItems != null) {
                safeItems.clear();
            }
            setupAdapter();
        }
    }

    /**
     * The request is skipped entirely for ad-free users; otherwise WifiSafeReporter reports back
     * through this object's AdCallback methods.
     */
    private void loadBannerAd() {
        if (AppContextHolder.INSTANCE.isAdFree()) {
            return;
        }
        new WifiSafeReporter(this).request(AccountManager.getInstance().getUserId(), "8");
    }

    /**
     * Called once from initViews; onDestroy unregisters the same receiver instance.
     */
    private void registerWifiReceiver() {
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * Created once and shared by every loading row, so all spinners use the same animation object.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Replaces the adapter content with safeItems and scrolls back to the first row.
     */
    private void refreshList() {
        if (listAdapter != null) {
            listAdapter.replaceAll(safeItems);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Binds every view from the inflated root, so createView must have set rootLayout first.
     */
    private void initViews() {
        signalView = rootLayout.findViewById(R.id.signalTv);
        signalDesView = rootLayout.findViewById(R.id.signalDesTv);
        topLayout = rootLayout.findViewById(R.id.topLay);
        checkStateView = rootLayout.findViewById(R.id.checkStateTv);
        checkItemView = rootLayout.findViewById(R.id.checkItemTv);
        wifiLayout = rootLayout.findViewById(R.id.wifiLay);
        noWifiLayout = rootLayout.findViewById(R.id.no_wifi_lay);
        ImageView backView = rootLayout.findViewById(R.id.back_iv);
        recyclerView = rootLayout.findViewById(R.id.recyclerView);
        checkAnimView = rootLayout.findViewById(R.id.checkAnimLav);
        finishTopView = rootLayout.findViewById(R.id.finishTopTv);
        checkResultView = rootLayout.findViewById(R.id.checkResultTv);
        checkResultView.setOnClickListener(this);

        backView.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        if (hideBack) {
            backView.setVisibility(View.GONE);
        }

        // The preference defaults to true, giving a 300 to 999 ms delay; when it reads false the
        // delay is 6000 to 8999 ms.
        if (SpUtils.getBoolean("KEY_FIRST_DETECT", true)) {
            detectDelay = randomBetween(300, 1000);
        } else {
            detectDelay = randomBetween(6000, 9000);
        }

        // The initial layout follows the current WiFi state; with no WiFi and postResultEvent set,
        // a WifiSafeStateEvent is posted at once because no detection can run.
        if (NetworkUtils.isWifiConnected(activity)) {
            noWifiLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
            if (postResultEvent) {
                EventBus.getDefault().post(new WifiSafeStateEvent(true));
            }
        }
        // The monitor reports connectivity changes to onStateChanged, separately from the WiFi
        // broadcast receiver registered next.
        networkMonitor = new NetworkStateMonitor(activity, this);
        registerWifiReceiver();
        signalBase = NetworkUtils.getWifiSignal(activity);
        // signalCount is signalBase minus a random offset from NumberUtils.randomInt(1, 9).
        signalCount = signalBase - NumberUtils.randomInt(1, 9);
    }

    private void setupAdapter() {
        if (rotateAnimation == null) {
            // One full turn around the view centre every 800 ms, repeating without end at a
            // constant speed.
            rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }
        // The adapter is created and attached once; later calls only clear its rows.
        if (listAdapter == null) {
            listAdapter = new CommonRecyclerAdapter<WiFiSafeBean.SafeListBean>(activity, R.layout.item_wifi_detect_item_tool) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, final WiFiSafeBean.SafeListBean item, int position) {
                    TextView titleView = helper.getView(R.id.titleTv);
                    ImageView animationIv = helper.getView(R.id.animationIv);
                    titleView.setText(item.getName());
                    // A row with no remaining load time shows a tick or a cross from its status;
                    // otherwise it shows the loading image spinning.
                    if (item.getLoadTime() <= 0) {
                        animationIv.clearAnimation();
                        if (item.isStatus()) {
                            animationIv.setImageResource(R.mipmap.wifi_safe_gou_tool);
                        } else {
                            animationIv.setImageResource(R.mipmap.wifi_safe_cha_tool);
                        }
                    } else {
                        animationIv.setImageResource(R.mipmap.wifi_safe_loading_tool);
                        // The first bind attaches the shared animation; on a recycled row that
                        // already has one it is restarted.
                        if (animationIv.getAnimation() == null) {
                            animationIv.setAnimation(rotateAnimation);
                        } else {
                            animationIv.startAnimation(rotateAnimation);
                        }
                    }
                }
            };
            recyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.clear();
        }
    }

    /**
     * Showing reloads the Lottie asset folder and JSON before playing; hiding cancels the
     * animation and removes the view from layout.
     */
    private void toggleLottie(boolean show) {
        if (checkAnimView == null) {
            return;
        }
        if (show) {
            checkAnimView.setVisibility(View.VISIBLE);
            checkAnimView.setImageAssetsFolder("wifi_detect_tool");
            checkAnimView.setAnimation("wifi_detect_tool.json");
            checkAnimView.playAnimation();
        } else {
            checkAnimView.cancelAnimation();
            checkAnimView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.checkResultTv:
                LogUtils.i(logTag, "checkResultTv Click");
                // State 0 leaves the screen: outside MainActivity or HomeActivity the activity is
                // finished, and page events are posted either way.
                if (detectState == 0) {
                    if (!(activity instanceof MainActivity || activity instanceof HomeActivity)) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    EventBus.getDefault().post(new MainViewPageEvent(0));
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE));
                } else if (detectState == 1) {
                    if (NetworkUtils.isWifiConnected(activity)) {
                        delayedLoadWifiDetect();
                    } else {
                        ToastUtils.showToast("请开启WiFi后再进行检查！");
                    }
                } else {
                    // The repair state records the current network with WifiRepairManager before
                    // rerunning; loadWifiDetect checks the same manager by WiFi name to decide
                    // whether to mark items as passing.
                    if (NetworkUtils.isWifiConnected(activity)) {
                        WiFiRepairBean bean = new WiFiRepairBean(NetworkUtils.getWifiName(activity), System.currentTimeMillis(), 1);
                        wifiRepairManager.saveRepair(bean);
                        delayedLoadWifiDetect();
                    } else {
                        ToastUtils.showToast("请开启WiFi后再进行检查！");
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        LogUtils.d(logTag, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    /**
     * Waits 300 ms before loadWifiDetect and drops the run if the activity has gone by then.
     */
    public void delayedLoadWifiDetect() {
        ThreadHelper.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                loadWifiDetect();
            }
        }, 300);
    }

    public void postFinishEvent() {
        EventBus.getDefault().post(new EventTipsFinish());
    }

    @Override
    public void onAdLoaded(List<BannerAdInfo> ads) {
        if (isActivityGone()) {
            return;
        }
    }

    /**
     * Shows the result for dangerCount found issues and sets the next detectState. It does nothing
     * without data or once the activity is gone.
     */
    public void loadWifiDetectSuccess(int dangerCount) {
        LogUtils.i(logTag, "---loadWifiDetectSuccess---");
        if (isActivityGone()) {
            return;
        }
        if (safeDataList == null) {
            return;
        }
        // detectFinished is set before the UI changes so connectivity events arriving afterwards
        // can trigger a new request.
        detectFinished = true;
        setDetecting(false);
        WiFiSafeBean.SafeDataBean dataBean = null;
        if (finishTopView != null) {
            finishTopView.setText(dangerCount > 0 ? "存在安全隐患" : "安全WiFi");
        }
        // Any danger switches to repair state, so the next button click or countdown end saves a
        // repair record.
        if (dangerCount > 0) {
            if (safeDataList.size() > 1) {
                dataBean = safeDataList.get(1);
            }

            detectState = 2;
            if (checkStateView != null) {
                int size = 0;
                if (safeDataList.get(0).getList() != null) {
                    size = safeDataList.get(0).getList().size();
                }
                checkStateView.setText("经过" + size + "项安全监测，该网络发现" + dangerCount + "处安全隐患请谨慎上网");
            }
            if (topLayout != null) {
                topLayout.setBackgroundColor(Color.parseColor("#FF470D"));
            }
            if (checkResultView != null) {
                // Ad-free users get an enabled button with no countdown; everyone else waits 3
                // seconds and then gets an automatic click.
                countdown = 3;
                checkResultView.setBackgroundResource(R.drawable.bg_shape_main_tool_btn_30);
                checkResultView.setVisibility(View.VISIBLE);
                checkResultView.setTextColor(Color.WHITE);
                if (!AppContextHolder.INSTANCE.isAdFree()) {
                    checkResultView.setEnabled(false);
                    checkResultView.setText("立即优化(" + countdown + ")");
                    startCountdown(checkResultView, "立即优化");
                } else {
                    checkResultView.setText("立即优化");
                }
            }
        } else {
            // The data index depends on whether this clean result followed a repair (state 2) or a
            // plain scan.
            if (detectState == 2) {
                if (safeDataList.size() > 2) {
                    dataBean = safeDataList.get(2);
                }
            } else {
                if (safeDataList.size() > 3) {
                    dataBean = safeDataList.get(3);
                }
            }
            // Inside MainActivity or HomeActivity the button offers another run (state 1);
            // elsewhere it leaves the screen (state 0).
            if (activity instanceof MainActivity || activity instanceof HomeActivity) {
                detectState = 1;
            } else {
                detectState = 0;
            }
            if (checkStateView != null) {
                int size = 0;
                if (safeDataList.get(0).getList() != null) {
                    size = safeDataList.get(0).getList().size();
                }
                checkStateView.setText("经过" + size + "项安全监测，该网络未发现安全隐患请放心上网");
            }
            if (topLayout != null) {
                topLayout.setBackgroundColor(activity.getColor(R.color.marketMainColor));
            }
            if (signalView != null && signalDesView != null) {
                signalView.setText(Html.fromHtml(activity.getString(R.string.detect_signal, signalBase + "")));
                signalDesView.setVisibility(View.VISIBLE);
            }
            if (checkResultView != null) {
                checkResultView.setBackgroundResource(R.drawable.bg_shape_main_tool_btn_30);
                checkResultView.setTextColor(activity.getColor(R.color.white));
                checkResultView.setText(detectState == 0 ? "立即上网" : "重新优化");
            }

            // The state event is posted after 500 ms and only when postResultEvent was requested
            // in the constructor.
            ThreadHelper.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (postResultEvent) {
                        EventBus.getDefault().post(new WifiSafeStateEvent(true));
                    }
                }
            }, 500);
        }

        // Posted after both danger and clean results.
        postFinishEvent();
    }

    public View getRootView() {
        return rootLayout;
    }

    /**
     * Replaces the adapter rows with the given list without touching safeItems, so a later
     * refreshList shows safeItems again.
     */
    public void updateItems(int type, List<WiFiSafeBean.SafeListBean> items) {
        if (isActivityGone()) {
            return;
        }

        if (listAdapter != null) {
            listAdapter.replaceAll(items);
        }
    }

    /**
     * Only stores the arguments; no view exists until createView runs.
     */
    public WifiDetectView(final Activity activity,
                          WifiDetectCallback callback,
                          AdController adController,
                          boolean hideBack,
                          boolean postResultEvent) {
        this.activity = activity;
        this.callback = callback;
        this.adController = adController;
        this.hideBack = hideBack;
        this.postResultEvent = postResultEvent;
    }

    /**
     * Builds the repair manager before initViews so the receiver it registers can consult it; does
     * nothing when there is no activity.
     */
    public void createView(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }

        SpUtils.putInt("KEY_TO_MAIN_ACTIVITY", 1);
        wifiRepairManager = new WifiRepairManager(activity);
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_tool_view, null);
        loadBannerAd();
        initViews();
    }

    /**
     * Passing null stores null and starts no detection.
     */
    public void setSafeData(List<WiFiSafeBean.SafeDataBean> listBean) {
        this.safeDataList = listBean;
        if (listBean == null) {
            return;
        }
        loadWifiDetect();
    }

    public void tryRequestDetect() {
        // A pending request counts as done once the last run has finished and the network is not
        // recorded as repaired, so a fresh request may follow.
        if (pendingDetect && !wifiRepairManager.isRepaired(NetworkUtils.getWifiName(activity)) && detectFinished) {
            pendingDetect = false;
        }
        // A request goes out only when none is pending and WiFi is connected, and pendingDetect is
        // set before the callback runs.
        if (!pendingDetect && NetworkUtils.isWifiConnected(activity)) {
            pendingDetect = true;
            if (callback != null) {
                callback.requestDetect();
            }
        }
    }

    /**
     * Releases the monitor, unregisters the receiver and cancels the countdown; delayed tasks
     * still queued stop themselves through isActivityGone.
     */
    public void onDestroy() {
        if (networkMonitor != null) {
            networkMonitor.release();
        }
        if (activity != null && wifiStateReceiver != null) {
            activity.unregisterReceiver(wifiStateReceiver);
        }
        cancelTimeout();
    }

    @Override
    public void onStateChanged(int newState) {
        if (noWifiLayout == null || wifiLayout == null) {
            return;
        }
        switch (newState) {
            case 1:
                // The layout switch waits 2000 ms and is dropped if the activity has gone by then.
                ThreadHelper.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        noWifiLayout.setVisibility(View.GONE);
                        wifiLayout.setVisibility(View.VISIBLE);
                        // A hidden finish banner means no result is currently shown, so
                        // pendingDetect is cleared and detection requested again.
                        if (finishTopView != null && finishTopView.getVisibility() != View.VISIBLE) {
                            pendingDetect = false;
                            tryRequestDetect();
                        }
                    }
                }, 2000);
                break;
            case 3:
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
                //当前无可用网络
                break;
            default:
                break;
        }
    }

    /**
     * Handles WiFi network state broadcasts, switching between the WiFi and no-WiFi layouts and
     * re-requesting detection when a connection returns.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        public WifiStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // The NetworkInfo extra carries the state that selects the branch below.
            final NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            LogUtils.d(logTag, "--网络状态--" + info.toString());
            if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                LogUtils.d(logTag, "wifi没连接上,已断开");
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
                wifiConnected = false;
            } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                String name = NetworkUtils.getWifiName(context);
                LogUtils.d(logTag, name + "：wifi连接上了");
                noWifiLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
                wifiConnected = true;
                // Without the repair manager the network cannot be checked, so no new request is
                // made.
                if (wifiRepairManager == null) {
                    return;
                }
                // Only an unrepaired network with a finished previous run triggers a new request
                // through resetPendingCheck.
                if (!wifiRepairManager.isRepaired(NetworkUtils.getWifiName(context))) {
                    if (detectFinished) {
                        resetPendingCheck();
                    }
                }
            } else if (NetworkInfo.State.CONNECTING == info.getState()) {
                // While connecting, the receiver only logs the SSID.
                WifiInfo wifiInfo = NetworkUtils.getWifiInfo(context);
                String ssid = wifiInfo.getSSID();
                LogUtils.d(logTag, ssid + "-->wifi正在连接");
            }
        }
    }
}
