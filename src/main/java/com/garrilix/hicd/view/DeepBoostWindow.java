/*
 * Inflates the deep-boost window layout with no parent and keeps its root view and toolbar, then
 * on Android 5.0 and later pads the toolbar's top by the status-bar height so its content sits
 * below the bar.
 */
package com.garrilix.hicd.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garrilix.hicd.R;
import com.garrilix.walk.utils.ColorAnimUtils;

public class DeepBoostWindow {

    private Context context;
    private View rootView;
    LinearLayout toolbar;

    public DeepBoostWindow(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {

        // 加载布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_window_deepboost, null);

        toolbar = rootView.findViewById(R.id.ll_toolbar);

        // 为状态栏留出顶部空间
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ColorAnimUtils.getStatusBarHeight(context, true);
            if(statusBarHeight > 0) {
                // This sets left, right and bottom padding to zero, replacing any padding the
                // layout gave the toolbar; it is skipped when the reported height is zero or less.
                toolbar.setPadding(0, statusBarHeight, 0, 0);
            }
        }

    }





}
