/*
 * Battery detail screen. When the view is created it fills in capacity, an estimate 200 mAh lower,
 * temperature and voltage. It registers a receiver for battery and power intents and plays a
 * 3-second "checking" sequence that fades the loading panel into the battery panel. It may also
 * show an ad. The state label is set from `BatteryUtils` on each resume and updated by
 * `BatteryChangeEvent` posts on the default EventBus. The fragment subscribes to that bus from
 * `onCreate` until `onDestroy`, which also cancels the countdown and unregisters the receiver.
 */
package com.garrilix.hicd.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.ad.msdk.presenter.AdPresenter;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.bean.walk.BatteryChangeEvent;
import com.garrilix.common.receiver.BatteryChangingReceiver;
import com.garrilix.common.utils.ConfigUtils;
import com.garrilix.hicd.R;
import com.garrilix.hicd.utils.BatteryUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigModel;
import unnamed.LogUtils;
import unnamed.SpUtils;

public class ChargeBatteryInfoFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backIv;
    private TextView temperatureTv;
    private TextView capacityValueTv;
    private TextView disCapacityValueTv;
    private TextView voltageTv;
    private TextView stateTv;
    RelativeLayout batteryLayout;
    /**
     * Non-null only while a check countdown is running; `cancelCountDown` cancels it and sets it
     * back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Null means no receiver is registered; it is checked both before registering and before
     * unregistering.
     */
    private BatteryChangingReceiver batteryReceiver;
    /**
     * Used as the log tag in `cancelCountDown`.
     */
    private String className = getClass().getName();
    RelativeLayout loadingLayout;
    private TextView percentTv;
    private TextView percentTvAbout;
    /**
     * True from the start of a check until `cancelCountDown` runs, including the call at the end
     * of the countdown, and blocks a second concurrent start.
     */
    private boolean hasStartCheck;

    /**
     * 注册电池变化的监听器
     */
    private void registerBatteryReceiver() {
        // Returns early so the receiver is registered at most once per fragment.
        if (batteryReceiver != null) {
            return;
        }
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryReceiver = new BatteryChangingReceiver();
        getContext().registerReceiver(batteryReceiver, batteryFilter);
    }

    private void initViews(View view) {
        backIv = view.findViewById(R.id.battery_play_add_back);
        temperatureTv = view.findViewById(R.id.chargephoneinfo_temperature);
        voltageTv = view.findViewById(R.id.chargephoneinfo_Voltage);
        capacityValueTv = view.findViewById(R.id.battery_play_add_myheight_str);
        disCapacityValueTv = view.findViewById(R.id.battery_play_add_myheight_strabout);
        stateTv = view.findViewById(R.id.chargephoneinfo_state);
        batteryLayout = view.findViewById(R.id.chargebattery_layout);
        loadingLayout = view.findViewById(R.id.chargebattery_loadinglayout);
        percentTv = view.findViewById(R.id.chargebattery_percentage);
        percentTvAbout = view.findViewById(R.id.chargebattery_percentage_text);

        LottieAnimationView lavAnim = view.findViewById(R.id.chargebattery_animation);
        lavAnim.loop(true);
        lavAnim.playAnimation();

        String capacityValue = BatteryUtils.getBatteryCapacity(getContext());
        capacityValueTv.setText(capacityValue);
        // Keeps the text before the first '.', so "4000.0" gives 4000 and the estimate line reads
        // "3800 mAh". The capacity string must contain a '.' with digits before it, or `substring`
        // or `Integer.valueOf` throws.
        String batteryCapacityNum = capacityValue.substring(0, capacityValue.indexOf("."));
        int batteryCapacityValue = Integer.valueOf(batteryCapacityNum);
        disCapacityValueTv.setText(String.valueOf(batteryCapacityValue - 200) + " mAh");
        BatteryUtils.refresh(getContext());

        backIv.setOnClickListener(this);

        int temperature = BatteryUtils.getBatteryTemperature(getContext());
        int voltage = BatteryUtils.getBatteryVoltage(getContext());
        // Divides the raw readings, so a temperature of 315 shows "31.5℃" and a voltage of 4200
        // shows "4.2V".
        temperatureTv.setText(String.format("%.1f℃", temperature / 10.0));
        voltageTv.setText(String.format("%.1fV", voltage / 1000.0));

        // The receiver is registered before the check starts, so battery intents arrive while the
        // animation runs.
        registerBatteryReceiver();

        startCheckAnimation();

        showAdIfNeeded();

    }

    private void startCheckAnimation() {
        // Does nothing before `initViews` has set `batteryLayout`, or while a check is already
        // running.
        if (batteryLayout == null || hasStartCheck) {
            return;
        }
        // Stops any earlier timer first. That call also clears `hasStartCheck`, so the flag is set
        // again on the next line.
        cancelCountDown();
        hasStartCheck = true;
        batteryLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        ValueAnimator percentAnim = new ValueAnimator();
        // Counts from 0 to 100 over 1500 ms, half the 3000 ms countdown, so the percentage reaches
        // 100% before the panels swap.
        percentAnim.setFloatValues(0.00f, 100.00f);
        percentAnim.addUpdateListener(animation -> {
            String valueStr = String.valueOf(animation.getAnimatedValue());
            // The float text always contains a '.', so a value of 37.25 becomes "37%".
            String integerPart = valueStr.substring(0, valueStr.indexOf("."));
            percentTv.setText(integerPart + "%");
        });
        percentAnim.setDuration(1500);
        percentAnim.start();
        // Runs for 3000 ms with a tick every 1000 ms; `onTick` receives the time remaining.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The "check complete" text appears only on a tick that reports less than 1000 ms
                // left.
                if (millisUntilFinished < 1000) {
                    percentTvAbout.setText("检测完成");
                }
            }

            @Override
            public void onFinish() {
                // Alpha is zeroed before the panel becomes visible, so it fades in instead of
                // appearing fully at once.
                batteryLayout.setAlpha(0.0f);
                batteryLayout.setVisibility(View.VISIBLE);
                // The battery panel fades in and the loading panel fades out over the same 1500
                // ms, so they cross-fade.
                ValueAnimator batteryAlphaAnim = new ValueAnimator();
                batteryAlphaAnim.setFloatValues(0.00f, 1.00f);
                batteryAlphaAnim.addUpdateListener(animation -> updateBatteryAlpha(animation));
                batteryAlphaAnim.setDuration(1500);
                batteryAlphaAnim.start();
                ValueAnimator loadingAlphaAnim = new ValueAnimator();
                loadingAlphaAnim.setFloatValues(1.00f, 0.00f);
                loadingAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        loadingLayout.setAlpha((float) animation.getAnimatedValue());
                        // The last animation frame yields exactly the end value 0, which removes
                        // the loading panel from layout.
                        if (((float) animation.getAnimatedValue()) == 0.00f) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
                loadingAlphaAnim.setDuration(1500);
                loadingAlphaAnim.start();
                // The timer has already finished; this call clears `countDownTimer` and
                // `hasStartCheck` so a later check can start.
                cancelCountDown();
            }

            private void updateBatteryAlpha(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                batteryLayout.setAlpha(value);
            }
        };
        countDownTimer.start();
    }

    private void showAdIfNeeded() {
        // The stored value defaults to 1. The ad shows only when that value is not 1, config
        // switch 52 is off, the app config is loaded and its `cpgg` switch is on.
        boolean toMainActivity = SpUtils.getInt("KEY_TO_MAIN_ACTIVITY", 1) == 1;
        if (!toMainActivity && !ConfigUtils.isSwitchOn(52)) {
            AppConfigBean appConfig = AppConfigModel.mAppConfigBean;
            if (appConfig != null && appConfig.isCpgg_switch()) {
                AdPresenter.getInstance(getActivity()).showAd(getActivity(), 1018);
            }
        }
    }

    private void cancelCountDown() {
        LogUtils.d(className, "cancelTimerOut");
        // Clearing the flag here lets `startCheckAnimation` run again after any cancel.
        hasStartCheck = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        // Ignores null events and events that do not report a battery change.
        if (event == null || !event.isBatteryChanging()) {
            return;
        }
        // Status 1 sets the label to "charging". Status 3 refreshes `BatteryUtils` and sets it to
        // "discharging". Any other status leaves the label unchanged.
        if (event.getStatus() == 1) {
            stateTv.setText("充电中");
        }
        if (event.getStatus() == 3) {
            BatteryUtils.refresh(getContext());
            stateTv.setText("放电中");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.battery_play_add_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in `onCreate` pairs with unsubscribing in `onDestroy`; both must stay
        // paired, because EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chargebatteryinfo, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops a countdown that is still running, so its callbacks do not touch views after
        // destruction.
        cancelCountDown();
        // Unregisters only if `registerBatteryReceiver` actually registered one.
        if (batteryReceiver != null) {
            getContext().unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the label from the current charging state on every resume; battery events update it
        // in between.
        if (BatteryUtils.isCharging(getContext())) {
            stateTv.setText("充电中");
        } else {
            stateTv.setText("放电中");
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}
