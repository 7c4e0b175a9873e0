/*
 * Builds one text tab per TITLES entry into main_tabs and switches pages with showPage, the only
 * method that changes current. Pages live in main_content under the tag "page" plus their index,
 * which is how showPage finds them again. The activity is registered on the default EventBus from
 * onCreate to onDestroy, so a MainViewPageEvent posted anywhere also switches tabs.
 */
package com.garrilix.hicd.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.common.bean.walk.MainViewPageEvent;
import com.garrilix.hicd.R;
import com.garrilix.hicd.fragment.BatteryChargingVideoTypeFragment;
import com.garrilix.hicd.fragment.BatteryChargingVoiceFragment;
import com.garrilix.hicd.fragment.ChargeMinToolFragment;
import com.garrilix.hicd.fragment.ChargePhoneFragment;
import com.garrilix.hicd.fragment.SwitchPowerModelFragment;
import com.garrilix.hicd.fragment.ToolClockinFragment;
import com.garrilix.hicd.fragment.ToolUserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: the pages nothing else opens, behind plain bottom tabs. Each page is added on first
 * use and then only hidden or shown; a MainViewPageEvent switches to its page.
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * The order of TITLES fixes the page indices: entry i matches case i in createPage, and the
     * last entry falls through to default.
     */
    private static final String[] TITLES = {"充电", "工具", "省电", "动画", "铃声", "打卡", "我的"};
    private LinearLayout tabs;
    /**
     * -1 means no page is shown yet, so the first showPage(0) finds no fragment tagged "page-1" to
     * hide.
     */
    private int current = -1;

    /**
     * Any index of 6 or more returns ToolUserFragment; showPage only calls this for indices below
     * TITLES.length.
     */
    private Fragment createPage(int index) {
        switch (index) {
            case 0:
                return new ChargePhoneFragment();
            case 1:
                return new ChargeMinToolFragment();
            case 2:
                return new SwitchPowerModelFragment();
            case 3:
                return new BatteryChargingVideoTypeFragment();
            case 4:
                return new BatteryChargingVoiceFragment();
            case 5:
                return new ToolClockinFragment();
            default:
                return new ToolUserFragment();
        }
    }

    private void showPage(int index) {
        // Out-of-range indices from events are ignored, and reselecting the current page does
        // nothing, e.g. showPage(7) or a second tap on tab 2.
        if (index < 0 || index >= TITLES.length || index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = manager.findFragmentByTag("page" + current);
        if (shown != null) {
            transaction.hide(shown);
        }
        Fragment page = manager.findFragmentByTag("page" + index);
        // A page is created only on its first visit. Later visits show the existing fragment, so
        // its state is kept.
        if (page == null) {
            transaction.add(R.id.main_content, createPage(index), "page" + index);
        } else {
            transaction.show(page);
        }
        // Committed at once so that the next showPage finds the new tag immediately. State loss is
        // allowed so that an event arriving after onSaveInstanceState does not throw.
        transaction.commitNowAllowingStateLoss();
        current = index;
        // The selected tab takes the first colour and all other tabs take the second.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#44D7B6") : Color.parseColor("#888888"));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.main_tabs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(v -> showPage(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The tabs must exist before the first showPage, because it recolours them.
        showPage(0);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainViewPageEvent(MainViewPageEvent event) {
        showPage(event.getPage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering lets the bus drop its reference to this activity.
        EventBus.getDefault().unregister(this);
    }
}
