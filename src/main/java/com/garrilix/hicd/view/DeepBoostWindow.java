package com.garrilix.hicd.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garrilix.hicd.R;
import com.garrilix.walk.utils.ColorAnimUtils;

public class DeepBoostWindow {

    private Context context;
    private View rootView;
    LinearLayout toolbar;

    public DeepBoostWindow(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    private void initViews() {

        // 加载布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_window_deepboost, null);

        toolbar = (LinearLayout)rootView.findViewById(R.id.ll_toolbar);

        // 获取扫描视图
        PowerScanView scanView = rootView.findViewById(R.id.powerScanView);
        // 为状态栏留出顶部空间
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusbarHeight = ColorAnimUtils.getStatusBarHeight(context, true);
            if(statusbarHeight > 0) {
                // Adds the status bar height as top padding only when it is positive; left, right
                // and bottom padding become 0.
                toolbar.setPadding(0, ColorAnimUtils.getStatusBarHeight(context, true), 0, 0);
            }
        }

    }





}
