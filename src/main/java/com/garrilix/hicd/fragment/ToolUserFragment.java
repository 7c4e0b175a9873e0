/*
 * Shows a user/tools page whose header, build label and list of feature rows come from one data
 * request. initViews binds the views and starts a ToolDataLoader request with the current user id.
 * The ToolUserView callbacks receive the results: renderTaskList gets a mixed list, and
 * extractFeatures splits it into row beans and a HomeMeUserInfo. The user info goes to the header,
 * and each row bean becomes a BarView that carries the bean as its tag. onClick reads that tag
 * back and routes the tap to an update check, a toast, DispatchActivity, UserSettingActivity or a
 * WebViewActivity.
 */
package com.garrilix.hicd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.walk.HomeMeFeatures;
import com.garrilix.common.bean.walk.HomeMeUserInfo;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.utils.NoticeTextUtils;
import com.garrilix.common.utils.PopupDimens;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.hicd.R;
import com.garrilix.walk.home.activity.DispatchActivity;
import com.garrilix.walk.home.activity.UserSettingActivity;
import com.garrilix.walk.update.AppUpdatePresenter;
import com.garrilix.walk.utils.UrlSchemeUtils;
import com.garrilix.walk.widget.BarView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToolUserView;
import unnamed.ToolDataLoader;
import unnamed.AccountManager;
import unnamed.LogUtils;

public class ToolUserFragment extends BaseFragment implements View.OnClickListener, ToolUserView {
    /**
     * Set in onCreateView and used as the context for Glide, intents, dp conversion and
     * AppUpdatePresenter; it is null before the view is created.
     */
    private Activity activity;
    private TextView headTitle;
    private ImageView headImage;
    private LinearLayout taskLayout;
    /**
     * Created on the first upgrade tap and reused for later checks.
     */
    private AppUpdatePresenter updatePresenter;
    /**
     * Written as a side effect of extractFeatures and kept when a later list has no
     * HomeMeUserInfo, so renderTaskList then reapplies the earlier avatar and nickname.
     */
    private HomeMeUserInfo userInfo;
    private TextView buildText;

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with dark icons so the icons stay visible on the
        // white background.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.navigationBarDarkIcon(true, 0.2f);
        immersionBar.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_user, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            boolean hideBack = bundle.getBoolean("hideBack", false);
        }
        initViews(view);
        return view;
    }

    /**
     * Handles taps on the rows built in renderTaskList; a view without a ListBean tag is ignored.
     */
    @Override
    public void onClick(View view) {
        HomeMeFeatures.DataBean.ListBean listBean = (HomeMeFeatures.DataBean.ListBean) view.getTag();
        if (listBean == null) return;
        String url = listBean.getUrl();
        // Scheme URLs are routed by their action. "appUpgrade" checks for an update only when the
        // row has a notice (the row with the dot) and otherwise toasts "no new version". "version"
        // toasts the current version, and any other action goes to DispatchActivity.
        if (UrlSchemeUtils.isSchemeUrl(url)) {
            String action = UrlSchemeUtils.getAction(url);
            if ("appUpgrade".equals(action)) {
                if (!TextUtils.isEmpty(listBean.getNotice())) {
                    checkAppUpdate();
                } else {
                    ToastUtils.showToast("没有新版本");
                }
            } else if ("version".equals(action)) {
                ToastUtils.showToast("当前版本" + listBean.getVersion());
            } else {
                // Concatenating with "" passes the text "null" when the notice is null.
                DispatchActivity.dispatch(activity, action, listBean.getNotice() + "");
            }
        } else {
            // Plain values: "zhgl" opens the account settings screen in tool mode, and anything
            // else opens a web page. An empty url falls back to the H5 url, so url "" with h5Url
            // "x" loads "x".
            if ("zhgl".equals(url)) {
                Intent intent = new Intent(activity, UserSettingActivity.class);
                intent.putExtra("isTool", true);
                startActivity(intent);
            } else {
                AppContextHolder.instance.setWebPageOpening(true);
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("Url", TextUtils.isEmpty(url) ? listBean.getH5Url() : url);
                extras.putString("Task", "Login");
                extras.putString("Title", listBean.getText());
                intent.putExtras(extras);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) return;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMessage(String message, int code) {
        if (!isPageDestroyed()) {
            ToastUtils.showToast(message);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps ListBeans as rows, except those titled floating-ball settings, about us or message
     * push. It stores any HomeMeUserInfo and ignores other types. Example: [info, A, "关于我们", B]
     * gives rows [A, B], hides B's divider and sets userInfo to info.
     */
    private List<HomeMeFeatures.DataBean.ListBean> extractFeatures(List<Object> data) {
        List<HomeMeFeatures.DataBean.ListBean> dataList = new ArrayList<>();

        for (Object object : data) {
            // 是否是我需要的数组数据类型
            if (object instanceof HomeMeFeatures.DataBean.ListBean) {
                HomeMeFeatures.DataBean.ListBean listBean = (HomeMeFeatures.DataBean.ListBean) object;

                if (!("悬浮球设置".equals(listBean.getText()) || "关于我们".equals(listBean.getText()) || "消息推送".equals(listBean.getText()))) {
                    dataList.add(listBean);
                }
                // Each bean is reset to show its divider, whether or not it is kept, so a bean
                // that was last in an earlier render loses its hidden divider.
                listBean.setHideDivider(false);
            } else if (object instanceof HomeMeUserInfo) {
                userInfo = (HomeMeUserInfo) object;
            }
        }

        // Only the last kept row gets its divider hidden; an empty list changes nothing.
        for (int i = 0; i < dataList.size(); i++) {
            if (i == dataList.size() - 1) {
                //最后一项不显示
                dataList.get(i).setHideDivider(true);
            }
        }
        return dataList;
    }

    @Override
    public void renderTaskList(Object data, int code) {
        // Does nothing when there is no data or before initViews has bound taskLayout; data must
        // be a List.
        if (null == data || null == taskLayout) return;
        List<HomeMeFeatures.DataBean.ListBean> list = extractFeatures((List<Object>) data);

        // The header is filled only when user info and both header views are present.
        if (userInfo != null && userInfo.getData() != null && headImage != null && headTitle != null) {
            Glide.with(activity).load(userInfo.getData().getUserhead()).into(headImage);
            headTitle.setText(userInfo.getData().getNickname());
        }

        // Clears the old rows so that repeated renders do not stack duplicates, and hides the
        // container when there is nothing to show.
        taskLayout.removeAllViews();
        taskLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // All rows share one layout-params object with a 50dp height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PopupDimens.dpToPx(activity, 50.0F));

        if (list.isEmpty()) return;

        for (final HomeMeFeatures.DataBean.ListBean listBean: list) {
            BarView barView = new BarView(activity);
            barView.setLayoutParams(layoutParams);
            barView.setLeftText(listBean.getText());
            TextView textView = barView.getRightTextView();

            textView.setTextColor(Color.parseColor("#999999"));
            // A notice takes precedence: it is shown with a suffix and a dot icon. Without one, a
            // version is shown as "v" plus the version, for example "v2.1". Otherwise the right
            // text is hidden.
            if (!TextUtils.isEmpty(listBean.getNotice())) {
                textView.setText(listBean.getNotice() + NoticeTextUtils.getNoticeSuffix(AppContextHolder.instance));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.home_me_icon_dot), null);
                textView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(listBean.getVersion())) {
                textView.setText("v" + listBean.getVersion());
                textView.setVisibility(View.VISIBLE);
                barView.setRightImageView(false);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                textView.setVisibility(View.GONE);
            }

            // Gives every row but the last a divider line, following the flag set in
            // extractFeatures.
            barView.setLine(!listBean.isHideDivider());
            // The tag carries the bean to onClick.
            barView.setTag(listBean);
            barView.setOnClickListener(this);
            taskLayout.addView(barView);
        }
    }

    // 检查更新
    private void checkAppUpdate() {
        // Creates the presenter once and starts a check with the argument "3".
        LogUtils.d("AppUpdatePresenter", "initUpdateApp ------ ");
        if (updatePresenter == null) {
            updatePresenter = new AppUpdatePresenter(activity);
        }
        updatePresenter.checkUpdate("3");
    }

    /**
     * Runs on each view creation, so every new view starts a fresh data request.
     */
    private void initViews(View view) {
        headImage = view.findViewById(R.id.headIv);
        headTitle = view.findViewById(R.id.headTitleTv);
        TextView textView1 = view.findViewById(R.id.text1);
        buildText = view.findViewById(R.id.text2);
        taskLayout = view.findViewById(R.id.taskLay);
        // Shows the build code from AccountManager under a "Build:" prefix.
        buildText.setText("Build:" + AccountManager.getInstance().getBuildCode());
        // The loader receives this fragment as its view and calls back into renderTaskList and
        // showMessage.
        ToolDataLoader dataPresenter = new ToolDataLoader(this);
        dataPresenter.requestData(AccountManager.getInstance().getUserId(), "2");
    }
}
