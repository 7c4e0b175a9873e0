/*
 * Robolectric test that opens MainActivity against the test backend. It checks which page fragment
 * is visible after tab clicks and after a MainViewPageEvent is posted on the default EventBus.
 * Every controller a test builds is recorded so it can be torn down afterwards.
 */
package com.garrilix.hicd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrilix.common.bean.walk.MainViewPageEvent;
import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.fragment.ChargeMinToolFragment;
import com.garrilix.hicd.fragment.ChargePhoneFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** MainActivity hosts the pages and switches them on its tabs and on MainViewPageEvent. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Backend backend = new Backend();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what a test opened, so no screen stays registered on EventBus for the next test. */
    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    /**
     * Returns the first fragment whose tag starts with page and that is not hidden, or null if
     * none is visible.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getTag() != null && page.getTag().startsWith("page") && !page.isHidden()) return page;
        }
        return null;
    }

    @Test
    public void tabsAndMainViewPageEventSwitchPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        // Page 0 is shown at start, and tab 1 shows ChargeMinToolFragment.
        assertTrue(shown(main) instanceof ChargePhoneFragment);
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        tabs.getChildAt(1).performClick();
        assertTrue(shown(main) instanceof ChargeMinToolFragment);
        // The remaining tabs are only checked to show an attached page.
        for (int i = 2; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            assertFalse(shown(main).isDetached());
        }
        // Posting the event with index 0 returns to the first page.
        EventBus.getDefault().post(new MainViewPageEvent(0));
        assertTrue(shown(main) instanceof ChargePhoneFragment);
    }
}
