/*
 * A scan panel that holds a Lottie animation, a text view and a main layout. startScan shows the
 * panel, starts a color animation on the main layout and hides the animation and text. showResult
 * reveals them and flashes the text, and fadeOutAndHide fades the panel out and sets it to GONE
 * after one second.
 */
package com.garrilix.hicd.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garrilix.hicd.R;
import com.garrilix.walk.utils.ColorAnimUtils;

import unnamed.ScanListener;

public class CpuScanView extends RelativeLayout {

    LottieAnimationView scanAnimation;
    View mainLayout;
    TextView contentText;

    private Context context;

    public CpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 隐藏布局
     */
    private void hide() {
        this.setVisibility(GONE);
    }

    private void initView() {
        // Inflated with this view as the root, so the layout's children attach directly to this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_anmation_cpu, this);
        scanAnimation = view.findViewById(R.id.ll_anmation_scan);
        contentText = view.findViewById(R.id.tv_content);
        mainLayout = view.findViewById(R.id.ll_main);
    }

    public void startScan(ScanListener listener) {
        this.setVisibility(VISIBLE);

        // ColorAnimUtils.animateColor receives the two color resources, a 3000 value and
        // mainLayout.
        ColorAnimUtils.animateColor(getResources().getColor(R.color.color_ffa800),
                getResources().getColor(R.color.color_4254ff), 3000, mainLayout);

        scanAnimation.setVisibility(INVISIBLE);
        contentText.setVisibility(INVISIBLE);


        // The listener's onStop is called right away, before startScan returns, not after the
        // color animation.
        listener.onStop();
    }

    /**
     * 淡出并隐藏
     */
    public void fadeOutAndHide() {
        YoYo.with(Techniques.FadeOut).duration(1000L).playOn(this);
        scanAnimation.cancelAnimation();
        // The delay matches the 1000 ms fade, so the panel becomes GONE once it is fully
        // transparent. The no-argument Handler binds to the calling thread's Looper, so this must
        // run on a thread that has one.
        new Handler().postDelayed(() -> {
            hide();
        }, 1000);
    }

    /**
     * 显示动画并闪烁文字
     */
    public void showResult() {
        scanAnimation.setVisibility(VISIBLE);
        scanAnimation.playAnimation();
        contentText.setVisibility(VISIBLE);
        // The flash lasts 2000 ms and repeats 1000 times, so the text keeps blinking long after
        // the animation appears.
        YoYo.with(Techniques.Flash).duration(2000).repeat(1000).playOn(contentText);
    }
}
