/*
 * Shows a tools page built from a sectioned server result and reloads it on every resume through
 * ToolUserPresenter. onSuccess turns each section's data into JSON and posts it to MessageHandler,
 * with the section type as the message code. The handler parses each section into a concrete bean;
 * type 5 fills the list view and is kept in toolData. onItemClick routes list taps by URL scheme
 * action or item id, using toolData for the account entry. pendingTasks holds callables that run
 * once a runtime permission or a settings-screen permission is granted.
 */
package com.garrilix.hicd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.ccy.ToolUserData1;
import com.garrilix.common.bean.ccy.ToolUserList;
import com.garrilix.common.bean.ccy.ToolUserResultBean;
import com.garrilix.common.destroy.RecallAuthDialog;
import com.garrilix.common.network.RequestManager;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.FloatingBallSettingActivity;
import com.garrilix.hicd.activity.SetMobileFlowActivity;
import com.garrilix.hicd.activity.ToolSettingActivity;
import com.garrilix.hicd.bean.ToolUserData2Bean;
import com.garrilix.hicd.bean.ToolUserData4Bean;
import com.garrilix.hicd.bean.ToolUserList4;
import com.garrilix.hicd.view.ToolUserRecycerView2;
import com.garrilix.walk.home.activity.DispatchActivity;
import com.garrilix.walk.home.activity.UserSettingActivity;
import com.garrilix.walk.update.AppUpdatePresenter;
import com.garrilix.walk.utils.PermissionUtils;
import com.garrilix.walk.utils.UrlSchemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AccountManager;
import unnamed.LogUtils;
import unnamed.ToolUserPresenter;
import unnamed.JsonUtils;

public class ToolUserFragment3 extends BaseFragment implements View.OnClickListener, RequestManager.RequestCallback,
            ToolUserRecycerView2.OnItemClickListener {
    private Activity activity;
    private ImageView backButton;
    private AppUpdatePresenter updatePresenter;
    ToolUserRecycerView2 recyclerView;
    /**
     * Holds the latest type-5 section and stays null until it arrives; "zxzh" taps depend on it.
     */
    private ToolUserData4Bean toolData;
    private TextView buildText;

    /**
     * Callables waiting on a permission; they run from onRequestPermissionsResult or from
     * onActivityResult via runPendingTasks.
     */
    private List<Callable<Void>> pendingTasks = new ArrayList<>();
    private ToolUserPresenter dataPresenter;
    /**
     * Created with the fragment and bound to the Looper of the thread that constructs it, so
     * sections are parsed there, one message at a time.
     */
    private MessageHandler handler = new MessageHandler();
    /**
     * The Bundle key that links onSuccess to handleMessage; both sides must use the same key.
     */
    String resultKey = "resultDate";
    Gson gson = new Gson();

    /**
     * The hideBack argument is read in onCreateView to hide the back button.
     */
    public static ToolUserFragment3 newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        ToolUserFragment3 fragment = new ToolUserFragment3();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onSuccess(Object result, int code, String msg) {
        if (isPageDestroyed()) {
            return;
        }
        if (gson == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (result == null) {
            return;
        }
        ToolUserResultBean data = (ToolUserResultBean)result;
        Log.e("devuser","getAboutList_setting:"+ JsonUtils.toJson(data.getAboutList_setting()));

        List<ToolUserList> list = data.getList();
        for (int i = 0; i < list.size(); i++) {
            // Round-trips the section data through JSON so the handler can parse it into the bean
            // type for that section.
            String json = gson.toJson(list.get(i).getData());
            Message message = handler.obtainMessage();
            message.what = list.get(i).getType();
            Bundle bundle = new Bundle();
            bundle.putString(resultKey, json);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFailed(boolean serverFailed, int code, String message) {

    }
    /**
     * An inner class so it can reach gson, toolData and recyclerView. It checks isPageDestroyed
     * again because a message can be delivered after the page is torn down.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isPageDestroyed()) {
                return;
            }
            if (gson == null) return;
            if (msg == null || msg.getData() == null) return;
            String result;

            // Types without a case are dropped.
            switch (msg.what) {
                case 2:
                    result = msg.getData().getString(resultKey);
                    ToolUserData1 toolUserData1 = gson.fromJson(result, ToolUserData1.class);
                    break;
                // The only section that updates the UI. It is also stored so that a later "zxzh"
                // tap can pass its settings list on.
                case 5:
                    result = msg.getData().getString(resultKey);
                    toolData = gson.fromJson(result, ToolUserData4Bean.class);
                    recyclerView.setBatteryDateLists(toolData.getList());
                    break;
                case 14:
                    result = msg.getData().getString(resultKey);
                    ToolUserData2Bean toolUserData2 = gson.fromJson(result, ToolUserData2Bean.class);
                    break;
            }
        }
    }
    private void checkAppUpdate() {
        LogUtils.d("AppUpdatePresenter", "initUpdateApp ------ ");
        // Builds the presenter on first use and starts a check with "3".
        if (updatePresenter == null) {
            updatePresenter = new AppUpdatePresenter(activity);
        }
            updatePresenter.checkUpdate("3");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the back button keeps its layout default. The presenter is created
        // here, but data is requested in onResume.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_user3, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            boolean hideBack = bundle.getBoolean("hideBack", false);
            view.findViewById(R.id.weight_play_add_back).setVisibility(hideBack ? View.GONE : View.VISIBLE);
        }
        dataPresenter = new ToolUserPresenter(getContext(), this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // Refreshes each time the page returns to the foreground; the null check covers a resume
        // before the view exists.
        super.onResume();
        if (dataPresenter != null) {
            dataPresenter.requestData();
        }
    }
    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark status-bar text.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.weight_play_add_back);
        buildText = view.findViewById(R.id.uid);
        recyclerView = view.findViewById(R.id.tool_user_RecycerView);
        // Item taps go to onItemClick and the back button goes to onClick.
        recyclerView.setOnClickItemListener(this);
        backButton.setOnClickListener(this);
        buildText.setText("Build:" + AccountManager.getInstance().getBuildCode());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // run the queued tasks once the requested permission has been granted
        switch (requestCode) {

            // Each settings-screen request checks its own permission instead of resultCode, and
            // the tasks run only when it is granted.
            case 112:
                if (PermissionUtils.hasUsageStatsPermission(activity)) {
                    runPendingTasks();
                }
                break;
            case 113:
                // canDrawOverlays and canWrite exist from API 23, so on older releases nothing
                // runs for these codes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(activity)) {
                        runPendingTasks();
                    }
                }
                break;
            case 114:
                if (PermissionUtils.isSpecialPermissionGranted(activity)) {
                    runPendingTasks();
                }
                break;
            case 115:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(activity)) {
                        runPendingTasks();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both codes share handling and check only the first result. A failing task is logged
        // without stopping the rest, and the list is cleared so the tasks do not run again.
        switch (requestCode) {
            case 111:
            case 118:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (Callable<Void> task : pendingTasks) {
                        try {
                            task.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pendingTasks.clear();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it finishes the host activity.
        switch (view.getId()) {
            case R.id.weight_play_add_back:
                if (null != activity) {
                    activity.finish();
                }
                break;
        }
    }
    public void runPendingTasks() {
        // Runs every queued task, and an exception in one is printed without skipping the others.
        for (Callable<Void> task : pendingTasks) {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isActive() {
        // Returns true whatever the lifecycle state.
        return true;
    }

    @Override
    public void onItemClick(ToolUserList4 data) {
        if (data == null) return;
        String url = data.getUrl();
        if (UrlSchemeUtils.isSchemeUrl(url)) {
            String action = UrlSchemeUtils.getAction(url);
            if ("appUpgrade".equals(action)) {
                // Checks for an update only when the item carries a notice; otherwise it toasts
                // "already the latest version". The "version" action does nothing.
                if (!TextUtils.isEmpty(data.getNotice())) {
                    checkAppUpdate();
                } else {
                    ToastUtils.showToast("当前已是最新版本");
                }
            }else if("version".equals(action)){

            } else {
                if ("xfqSet".equals(action)) {
                    Intent intent = new Intent(activity, FloatingBallSettingActivity.class);
                    startActivity(intent);
                } else if ("setMeal".equals(action)) {
                    Intent intent = new Intent(activity, SetMobileFlowActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in,R.anim.anim_fade_out);
                }else if ("about".equals(action)) {
                    Intent intent = new Intent(activity, ToolSettingActivity.class);
                    startActivity(intent);
                } else if ("zxzh".equals(action)) {
                    if(toolData!=null){
                        if(toolData.getAboutList_setting()!=null){
                            Intent intent = new Intent(activity, UserSettingActivity.class);
                            intent.putExtra("isTool", true);
                            intent.putExtra("HomeMeFeaturesList", toolData.getAboutList_setting());
                            startActivity(intent);
                        }
                    }
                    return;
                } else {
                    // Other actions are sent to DispatchActivity along with the full URL.
                    DispatchActivity.dispatch(activity, action, data.getUrl() + "");
                }
            }
        } else {
            // An item with id 100 shows RecallAuthDialog, and any other plain URL opens in the web
            // view as it is.
            if (data.getId() == 100) {
                RecallAuthDialog.show(activity);
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("Url", url);
                extras.putString("Task", "Login");
                extras.putString("Title", data.getText());

                intent.putExtras(extras);
                startActivity(intent);
            }
        }
    }
}
