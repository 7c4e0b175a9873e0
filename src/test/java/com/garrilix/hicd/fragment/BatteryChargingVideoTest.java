/*
 * Drives MainActivity and BatteryMyFavoriteVideoActivity under Robolectric against the lists the
 * Backend rule serves. It checks that the hot and newest charging-video tabs fill their
 * RecyclerViews, mark only the top three hot rows, and open ToolSetChargeAnimActivity with the
 * tapped item. It also checks that favourites added and removed through VideoApi show up on the
 * favourites screen and on the server. Every check that depends on a server reply goes through
 * runUntil, because replies arrive on the main looper after the request. Both tests end by
 * detaching and reattaching a page fragment, to show that the recreated view gets an adapter
 * again.
 */
package com.garrilix.hicd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.bean.walk.BatteryChargingVideoBean;
import com.garrilix.common.network.VideoApi;
import com.garrilix.hicd.Backend;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.BatteryMyFavoriteVideoActivity;
import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.activity.ToolSetChargeAnimActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AccountManager;

/** Charging videos (hot / newest tabs) and favourite videos, on the server's lists. */
@RunWith(RobolectricTestRunner.class)
public class BatteryChargingVideoTest {
    /**
     * JUnit rule whose server supplies the six hot, six newest and favourite items these
     * assertions expect.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Controllers that closeAll tears down; an activity built without being added here is left as
     * it is after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what a test opened, so no screen stays registered on EventBus for the next test. */
    @After
    public void closeAll() {
        // setup() leaves each activity resumed, so it is taken back through pause, stop and
        // destroy in lifecycle order.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    @Before
    public void signIn() {
        // Runs before any screen is built, so the screens and the direct VideoApi calls in the
        // favourites test all use the same user id, "u_video".
        AccountManager.getInstance().setUserId("u_video");
    }

    /**
     * Each check first advances the main looper by 100 ms, so posted server callbacks and layout
     * passes run before done is read; how long the polling lasts rests with Backend.waitUntil.
     */
    private static void runUntil(BooleanSupplier done) {
        Backend.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * wait until the holder at that position exists before reading its tvTitle text.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Same precondition as title: the holder at position must already be bound.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void hotAndNewestTabsListVideosAndOpenThem() {
        // setup() runs create, start and resume and lays out the window; tab index 3 of main_tabs
        // is clicked next.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        ((android.view.ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // The hot list exists only after the tab's fragment transaction has run on the looper.
        runUntil(() -> main.findViewById(R.id.rvBatteryChargingVideoHot) != null);
        RecyclerView hot = main.findViewById(R.id.rvBatteryChargingVideoHot);
        // Waits for all six items and for row 3 to be bound, because the loop below reads rows 0
        // to 3.
        runUntil(() -> hot.getAdapter().getItemCount() == 6 && hot.findViewHolderForAdapterPosition(3) != null);
        assertEquals("霓虹电池", title(hot, 0));
        for (int i = 0; i < 4; i++) {
            // Rows 0, 1 and 2 show ivTop; row 3 (i = 3) must be INVISIBLE, not GONE.
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, row(hot, i, R.id.ivTop).getVisibility());
        }
        // Robolectric records the started intent instead of launching the screen, so
        // getNextStartedActivity returns the intent for row 1.
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ToolSetChargeAnimActivity.class.getName(), open.getComponent().getClassName());
        // The tapped item travels as the Serializable extra "videoBean"; its title must be that of
        // row 1.
        assertEquals("能量水滴", ((BatteryChargingVideoBean.Result.MyList) open.getSerializableExtra("videoBean")).getTitle());

        ArrayList<View> tab = new ArrayList<>();
        // The newest tab is found by its visible text, and the first match is clicked.
        main.getWindow().getDecorView().findViewsWithText(tab, "最新", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        runUntil(() -> main.findViewById(R.id.rvBatteryChargingVideoNews) != null);
        RecyclerView news = main.findViewById(R.id.rvBatteryChargingVideoNews);
        // isShown is also required, so the rows are read only once the newest page is actually
        // visible after the tab switch.
        runUntil(() -> news.getAdapter().getItemCount() == 6 && news.findViewHolderForAdapterPosition(0) != null && news.isShown());
        assertEquals("极光粒子", title(news, 0));
        // Newest rows carry no top mark; assertNotEquals accepts either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, row(news, 0, R.id.ivTop).getVisibility());
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent from the earlier hot-row click was already taken, so this call returns the
        // one from this click.
        assertEquals("极光粒子", ((BatteryChargingVideoBean.Result.MyList) shadowOf(main).getNextStartedActivity().getSerializableExtra("videoBean")).getTitle());

        // a tab whose view is made again lists into its new view
        for (int id : new int[]{R.id.rvBatteryChargingVideoHot, R.id.rvBatteryChargingVideoNews}) {
            // FragmentManager.findFragment walks up from the list view to the fragment that owns
            // it.
            Fragment page = FragmentManager.findFragment(main.findViewById(id));
            // detach destroys the fragment's view but keeps the instance, and attach then builds a
            // new view; commitNow makes both steps run before findViewById, so the assertion sees
            // the new RecyclerView.
            main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            assertNotNull(((RecyclerView) main.findViewById(id)).getAdapter());
        }

        // The favourite entry on the same page opens the favourites screen.
        main.findViewById(R.id.tvMyFavorite).performClick();
        assertEquals(BatteryMyFavoriteVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesListRemoveThroughServerAndEmptyView() {
        // Collects the ids whose add succeeded; onFailed records nothing, so a failed add keeps
        // runUntil waiting.
        List<String> added = new ArrayList<>();
        for (String id : new String[]{"3", "1"}) {
            new VideoApi().updateFavorite("u_video", id, "1", new VideoApi.Callback<Object>() {
                public void onSuccess(Object data, int code, String msg) { added.add(id); }
                public void onFailed(boolean serverFailed, int code, String msg) { }
            });
        }
        runUntil(() -> added.size() == 2);
        // Built only after both adds are confirmed, so its first fetch already returns ids "3" and
        // "1".
        BatteryMyFavoriteVideoActivity activity = Robolectric.buildActivity(BatteryMyFavoriteVideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvMyFavoriteVideo);
        runUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, row(list, 0, R.id.ivDelete).getVisibility());
        // The first title is kept so the next step can show that row 0 now holds the other
        // favourite.
        String first = title(list, 0);

        // Deleting row 0 must shrink the list from 2 to 1.
        row(list, 0, R.id.ivDelete).performClick();
        runUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertNotEquals(first, title(list, 0));
        List<BatteryChargingVideoBean.Result.MyList> onServer = new ArrayList<>();
        // A separate fetch from the server shows that the removal reached it, not just the
        // adapter.
        new VideoApi().fetchFavorites("u_video", new VideoApi.Callback<BatteryChargingVideoBean.Result>() {
            public void onSuccess(BatteryChargingVideoBean.Result data, int code, String msg) { onServer.addAll(data.getList()); }
            public void onFailed(boolean serverFailed, int code, String msg) { }
        });
        runUntil(() -> !onServer.isEmpty());
        // Exactly one favourite is left, and it is the row still on screen.
        assertEquals(1, onServer.size());
        assertEquals(title(list, 0), onServer.get(0).getTitle());

        // Removing the last favourite should bring up the empty-state text.
        row(list, 0, R.id.ivDelete).performClick();
        ArrayList<View> empty = new ArrayList<>();
        runUntil(() -> {
            // The matches are cleared on every poll so that the result reflects only the current
            // view tree.
            empty.clear();
            activity.getWindow().getDecorView().findViewsWithText(empty, "还没有收藏的充电动画", View.FIND_VIEWS_WITH_TEXT);
            return !empty.isEmpty() && empty.get(0).isShown();
        });
        // the page's view made again lists into its new view
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertNotNull(((RecyclerView) activity.findViewById(R.id.rvMyFavoriteVideo)).getAdapter());
    }
}
