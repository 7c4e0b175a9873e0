/*
 * Hosts a detection screen whose view comes from DetectContentPresenter. The view is wrapped in a
 * FrameLayout, and create, visible and destroy calls are passed on to the presenter. onAdReward,
 * the AdController callback, grants the reward to the presenter when one was earned and then shows
 * another rewarded video, either at once or after a tips dialog is confirmed. Reward-video and
 * continue events go to navigateToMain. EventBus registration lasts from onCreateView to
 * onDestroy.
 */
package com.garrilix.hicd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.ad.msdk.presenter.AdPresenter;
import com.garrilix.ad.msdk.presenter.AdRewardHelper;
import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.event.AdRewardEvent;
import com.garrilix.common.event.ContinueEvent;
import com.garrilix.common.event.EventType;
import com.garrilix.common.utils.ConfigUtils;
import com.garrilix.hicd.R;
import com.garrilix.walk.dialog.RewardTipsDialogFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdController;
import unnamed.DetectContentPresenter;
import unnamed.EventTracker;
import unnamed.RewardCallback;
import unnamed.SpUtils;

public class DetectFragment extends BaseFragment implements AdController {

    private Activity hostActivity;
    private DetectContentPresenter contentPresenter;
    /**
     * Read from the "IsWiFiGuide" argument. It is passed to the presenter, and when true, showAd
     * logs a tracking event before the video.
     */
    private boolean wifiGuide;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarEnable(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.navigationBarDarkIcon(true, 0.2f);
        immersionBar.init();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration starts with the view and is undone in onDestroy.
        EventBus.getDefault().register(this);
        hostActivity = getActivity();
        FrameLayout contentView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        // Both flags stay false when there are no arguments or the keys are missing.
        boolean hideBack = false;
        Bundle bundle = getArguments();
        if(bundle != null){
            hideBack = bundle.getBoolean("hideBack",false);
            wifiGuide = bundle.getBoolean("IsWiFiGuide",false);
        }
        this.initImmersionBar();
        contentPresenter = new DetectContentPresenter(hostActivity,this,hideBack,wifiGuide);
        contentPresenter.onCreate(savedInstanceState);
        final View view = contentPresenter.getView();
        // The presenter's view is added only when present, so a null view leaves the frame empty.
        if (view != null) {
            contentView.addView(view);
        }

        return contentView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if(contentPresenter != null){
            contentPresenter.onVisible();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drop saved child fragment state so it is not restored
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before EventBus unregisters and before super.onDestroy runs.
        if(contentPresenter != null){
            contentPresenter.onDestroy();
        }




        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showAd(){

        if(wifiGuide){
            EventTracker.getInstance().track(AppContextHolder.instance,"count_into_wifi_detect_yd_video");
        }
        AdPresenter.getInstance(hostActivity).showAd(hostActivity, AdRewardEvent.REWARD_VIDEO);
    }

    @Override
    public void onAdReward(boolean rewarded) {

        // Ad callbacks can arrive after the host is finishing or the fragment is detached; nothing
        // is done then.
        if(isHostUnavailable()){
            return;
        }
        // A missing "KEY_TO_MAIN_ACTIVITY" counts as 1. With 1 and a free video available, or with
        // 1 and ConfigUtils.checkLimit(5) passing, any earned reward is granted and the next video
        // shows at once. Every other case, including any value other than 1, waits until the tips
        // dialog is confirmed.
        int from = SpUtils.getInt("KEY_TO_MAIN_ACTIVITY",1);
        if(from == 1 && AppContextHolder.instance.isFreeVideoAvailable()){

            if(rewarded){
                if(contentPresenter != null ){
                    contentPresenter.onRewardGranted();
                }
            }
            showAd();
        }else if(from == 1 && ConfigUtils.checkLimit(5)){
            if(rewarded){
                if(contentPresenter != null ){
                    contentPresenter.onRewardGranted();
                }
            }
            showAd();
        }else {
             RewardTipsDialogFragment tipsDialog = RewardTipsDialogFragment.newInstance();
             tipsDialog.setCallback(
                            new RewardCallback() {
                                @Override
                                public void onConfirm() {
                                    if(rewarded){
                                        if(contentPresenter != null ){
                                            contentPresenter.onRewardGranted();
                                        }
                                    }
                                    showAd();
                                }
                            }
                    );
             tipsDialog.showDialog(getChildFragmentManager(),"showTipsDialog",1);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(AdRewardEvent event) {
        if (event != null) {
            if(event.getAction() == AdRewardEvent.REWARD_VIDEO){
                if(isHostUnavailable()){
                    return;
                }
                navigateToMain();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(ContinueEvent event) {
        if (event != null) {
            if (event.getAction() == EventType.CONTINUE) {
                if(isHostUnavailable()){
                    return;
                }
                navigateToMain();
            }
        }
    }

    /**
     * True when there is no host activity, the host is finishing or destroyed, or the fragment is
     * not added or is detached.
     */
    private boolean isHostUnavailable() {
        return hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() || isDetached();
    }


    /**
     * With a stored value of 1, the default, this does nothing. Any other value shows
     * AdRewardHelper's ad with the argument 1016 on the host.
     */
    private void navigateToMain(){

        int from = SpUtils.getInt("KEY_TO_MAIN_ACTIVITY",1);
        if(isHostUnavailable()){
            return;
        }
        if(from != 1){
            AdRewardHelper.getInstance(this.hostActivity).showAd(this.hostActivity, 1016);
        }
    }
}
