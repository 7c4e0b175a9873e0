/*
 * Launch screen that decides where the app goes next and shows load progress while it waits. On
 * the first onResume after a navigation, it does one of three things: it jumps straight to the
 * guide, it asks for phone-state and storage permissions, or it starts a config load with a 1500
 * ms timeout. A load result (onSuccess or onFail) or the timeout message each lead to
 * navigateNext. navigateNext opens either the guide or a home splash screen looked up by class
 * name, forwards push jump-page extras and finishes. The flags navigated and resumeHandled decide
 * when a late timeout is ignored and when onResume repeats its work.
 */
package com.garrilix.hicd.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.app.AppManager;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.common.utils.ConfigUtils;
import com.garrilix.common.utils.LoginUtils;
import com.garrilix.common.utils.PopupDimens;
import com.garrilix.hicd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ResultCallback;
import unnamed.AccountManager;
import unnamed.LogUtils;
import unnamed.SpUtils;
import unnamed.EventTracker;
import unnamed.TimeoutHandler;
import unnamed.AppConfigHolder;

public class WelcomeActivity extends BaseFragmentActivity implements ResultCallback, TimeoutHandler.ConfigCallback {

    private TextView desText;
    private String logTag = "JLWelcomeActivity";
    /**
     * Set true by navigateNext and reset by onResume; handleMsg ignores the timeout while it is
     * true.
     */
    private boolean navigated;
    /**
     * Makes onResume do its routing only once; navigateNext clears it so a later return to this
     * screen routes again.
     */
    private boolean resumeHandled;
    private View progressLayout;
    private SeekBar progressBar;
    private PopupWindow permissionPopup;

    private AppConfigHolder splashLoader;
    private TimeoutHandler timeoutHandler;
    /**
     * Builds the extras for a push tap. It reads the intent's data URI, or else the
     * "JMessageExtra" extra, as JSON and looks up the object "n_extras". For data
     * {"n_extras":{"JumpPage":"p1"}} it returns a bundle holding JumpPage "p1". A missing
     * "n_extras" or malformed JSON throws, which is caught, and the method returns null.
     */
    private Bundle parseJumpExtras(Intent intent) {
        Bundle bundle;
        String dataString = intent.getData() != null ? intent.getData().toString() : null;
        if (TextUtils.isEmpty(dataString) && intent.getExtras() != null) {
            dataString = intent.getExtras().getString("JMessageExtra");
        }
        if (TextUtils.isEmpty(dataString)) {
            return null;
        }
        try {
            JSONObject pushExtras = new JSONObject(dataString).getJSONObject("n_extras");
            String jumpPageStr = "";
            // A JSON null for JumpPage leaves the string empty, so no key is added, but a bundle
            // is still returned.
            if (!pushExtras.isNull("JumpPage")) {
                jumpPageStr = pushExtras.optString("JumpPage");
            }
            if (intent.getExtras() != null) {
                // When the intent already carries extras, JumpPage is added to that bundle so
                // other keys travel along with it.
                bundle = intent.getExtras();
                if (!TextUtils.isEmpty(jumpPageStr)) {
                    bundle.putString("JumpPage", jumpPageStr);
                }
            } else if (intent.getData() != null) {
                bundle = new Bundle();
                if (!TextUtils.isEmpty(jumpPageStr)) {
                    bundle.putString("JumpPage", jumpPageStr);
                }
            } else {
                return null;
            }
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Shows the explanation for the permission request at the top centre, 50 dp down, only while
     * the activity has a window and is not finishing or destroyed.
     */
    private void showPermissionPopup() {
        if (getWindow() != null && !isFinishing() && !isDestroyed()) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.window_request_per, null);
            ((TextView) popupView.findViewById(R.id.textTv)).setText("为了能正常读取设备号码，保证您能正常保存图片、视频或者缓存信息到手机上使用，我们会向系统申请“读取手机状态和写入外部存储卡权限”。");
            // The final true makes the popup focusable.
            this.permissionPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            this.permissionPopup.setTouchable(true);
            this.permissionPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false lets every touch reach the popup's normal handling.
                    return false;
                }
            });
            this.permissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A failure to show the popup is logged, and the permission request goes on without
            // it.
            try {
                this.permissionPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, PopupDimens.dpToPx(this, 50.0f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void startLoading() {
        // A reload replaces the loader and the pending timeout of the earlier load.
        if (this.splashLoader != null) {
            this.splashLoader.release();
        }
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacksAndMessages(null);
        }
        this.splashLoader = new AppConfigHolder(this);
        this.splashLoader.load();
        this.timeoutHandler = new TimeoutHandler(this);
        // Message 1000, posted 1500 ms later, lets handleMsg move on if no load result has arrived
        // by then.
        this.timeoutHandler.sendEmptyMessageDelayed(1000, 1500L);
    }
    /**
     * Leaves this screen for the next one and finishes. It does nothing once the activity is
     * finishing or destroyed.
     */
    private void navigateNext() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Marking this first makes a still-pending timeout message a no-op.
        this.navigated = true;
        this.resumeHandled = false;
        
        // The default of true sends a first launch, with no stored value, to the guide.
        boolean showGuide = SpUtils.getBoolean("KEY_SHOW_GUIDE", true);
        if (showGuide) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtras(new Bundle());
            startActivity(intent);
        } else {
            // The progress bar is filled to 100 only when this value is 1 (also the default) and
            // the user is logged in.
            int toMainActivity = SpUtils.getInt("KEY_TO_MAIN_ACTIVITY", 1);
            if (toMainActivity == 1) {
                if (LoginUtils.isLoggedIn()) {
                    this.progressBar.setProgress(100);
                    this.desText.setText("正在全力加载中...");
                }
            }
            Intent intent = null;
            try {
                // The target is resolved by name at runtime. If the class is not found, the method
                // returns before finish(), so this screen stays open.
                intent = new Intent(this, Class.forName("com.walk.home.health.activity.HomeSplashActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (intent == null) {
                return;
            }
            if (getIntent() != null) {
                Bundle extras = getIntent().getExtras();
                // Forwarding priority: existing extras that already hold JumpPage, then a bundle
                // parsed from push JSON, then whatever extras there are.
                if (extras != null && !TextUtils.isEmpty(extras.getString("JumpPage"))) {
                    
                    LogUtils.i(this.logTag, "PushMessageReceiver jumpPage = " + extras);
                    intent.putExtras(extras);
                } else {
                    Bundle parsedExtras = parseJumpExtras(getIntent());
                    if (parsedExtras != null) {
                        
                        LogUtils.i(this.logTag, "PushMessageReceiver1 jumpPage = " + parsedExtras);
                        intent.putExtras(parsedExtras);
                    } else if (extras != null) {
                        
                        LogUtils.i(this.logTag, "PushMessageReceiver jumpPage = " + extras);
                        intent.putExtras(extras);
                    }

                }
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1000 && !navigated) {
            navigateNext();
            finish();
            LogUtils.i(logTag, "获取配置信息超时，跳到开屏页面");
            
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_activity);
        initImmersionBar();
        progressLayout = findViewById(R.id.progressLay);
        progressBar = findViewById(R.id.progress);
        desText = findViewById(R.id.desTv);
        // Records a "count_welcome" event on each creation of this screen.
        EventTracker.getInstance().track(AppContextHolder.appContext, "count_welcome");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (splashLoader != null) {
            splashLoader.release();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    @Override
    public void onFail(int code, String errMsg) {
        LogUtils.d(logTag, "onFail  errMsg = " + errMsg);
        if ("exit".equals(errMsg)) {
            AppManager.getInstance().exitApp();
        } else if ("reLoad".equals(errMsg)) {
            // 重新加载页面
            AccountManager.getInstance().clear();
            // startLoading cancels the earlier timeout, so the reload gets a fresh 1500 ms.
            startLoading();
        } else {
            navigateNext();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1000 is the request code used in requestPhonePermissions. Loading starts whatever
            // the user granted or denied.
            case 1000:
                startLoading();
                if (this.permissionPopup != null) {
                    this.permissionPopup.dismiss();
                }
                LogUtils.d(this.logTag, "onRequestPermissionsResult ");
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting this re-arms the timeout path each time the screen comes back.
        this.navigated = false;
        if (!this.resumeHandled) {
            this.resumeHandled = true;
            boolean showGuide = SpUtils.getBoolean("KEY_SHOW_GUIDE", true);
            
            LogUtils.d(this.logTag, "TTMediationSDK onResume ");
            if (showGuide) {
                // The guide branch returns early, so no permission request, load or progress
                // display happens.
                navigateNext();
                return;
            }
            if (ConfigUtils.needsPermission()) {
                requestPhonePermissions();
            } else {
                startLoading();
            }

            if (this.progressLayout != null) {
                this.progressLayout.setVisibility(View.VISIBLE);
            }
            if (this.progressBar != null) {
                // Progress starts at 1 and is only set to 100 in navigateNext, for logged-in
                // users.
                this.progressBar.setProgress(1);
                this.desText.setText("正在全力加载中...");
            }
            PopupDimens.init(AppContextHolder.appContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initImmersionBar() {
        // White status and navigation bars with dark status icons, not fitted to system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
    @Override
    public void onSuccess(int code, String sucMsg) {
        LogUtils.d(logTag, "onSuccess  ");
        navigateNext();
    }



    @TargetApi(Build.VERSION_CODES.M)
    public void requestPhonePermissions() {
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add("android.permission.READ_PHONE_STATE");
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (missingPermissions.size() == 0) {
            startLoading();
            return;
        }
        showPermissionPopup();
        String[] permissions = new String[missingPermissions.size()];
        missingPermissions.toArray(permissions);
        requestPermissions(permissions, 1000);
    }

}
