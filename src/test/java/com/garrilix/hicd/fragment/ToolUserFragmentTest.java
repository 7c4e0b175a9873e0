/*
 * Tests the settings list in ToolUserActivity and the me page on MainActivity's last tab, checking
 * what each row shows and which screen, dialog or toast a tap gives. Rows and texts are filled
 * through Backend, so every read waits via Backend.waitUntil until the rows or dialogs are there.
 * clickRow scrolls a row into view before tapping it, started takes the next started intent and
 * checks its target, and alertTitle consumes the latest AlertDialog. MainActivity instances go
 * through openMain so they are torn down after each test.
 */
package com.garrilix.hicd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.hicd.Backend;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.FloatingBallSettingActivity;
import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.activity.SetMobileFlowActivity;
import com.garrilix.hicd.activity.ToolSettingActivity;
import com.garrilix.hicd.activity.ToolUserActivity;
import com.garrilix.walk.home.activity.DispatchActivity;
import com.garrilix.walk.home.activity.UserSettingActivity;
import com.garrilix.walk.widget.BarView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;

/** Settings page (ToolUserActivity + ToolUserFragment3) and "me" page (ToolUserFragment in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class ToolUserFragmentTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Holds only what openMain built; the ToolUserActivity and UserSettingActivity built directly
     * in the settings tests are not added.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what a test opened, so no screen stays registered on EventBus for the next test. */
    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private MainActivity openMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Intent started(Activity activity, Class<?> target) {
        // Removes the next started intent from the queue; if nothing started, it is null and
        // getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String alertTitle() {
        // Waits until any AlertDialog has been shown before reading it.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting means a later call waits for a new dialog instead of seeing this one again.
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getTitle().toString();
    }

    private static void clickRow(RecyclerView rows, int position) {
        // Only bound rows have a view holder, so the row is scrolled into view and the test waits
        // for its holder.
        rows.scrollToPosition(position);
        Backend.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void settingsPageShowsServerRowsAndBuildCode() {
        ToolUserActivity activity = Robolectric.buildActivity(ToolUserActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.tool_user_RecycerView);
        // The list holds 8 rows once its data has loaded.
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 8);
        Backend.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        TextView title = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.toolUser_recy);
        assertEquals("悬浮球设置", title.getText().toString());
        TextView build = activity.findViewById(R.id.uid);
        // The build text must match the build code AccountManager reports.
        assertEquals("Build:" + AccountManager.getInstance().getBuildCode(), build.getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirTargets() {
        ToolUserActivity activity = Robolectric.buildActivity(ToolUserActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.tool_user_RecycerView);
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 8);

        // Rows 0 to 7 map, in order, to floating ball, mobile data, tool settings, account,
        // update, feedback, revoke and privacy.
        clickRow(rows, 0);
        started(activity, FloatingBallSettingActivity.class);
        clickRow(rows, 1);
        started(activity, SetMobileFlowActivity.class);
        clickRow(rows, 2);
        started(activity, ToolSettingActivity.class);
        clickRow(rows, 3);
        Intent account = started(activity, UserSettingActivity.class);
        // The account screen is told it was opened from the tool settings.
        assertTrue(account.getBooleanExtra("isTool", false));
        // That account screen is started from the same intent, to check that it offers account
        // deletion.
        UserSettingActivity accountPage = Robolectric.buildActivity(UserSettingActivity.class, account).setup().get();
        assertTrue(texts(accountPage.getWindow().getDecorView()).contains("注销账号"));

        clickRow(rows, 4);
        // The update row shows a dialog with the new version instead of starting a screen.
        assertEquals("发现新版本 v1.1.0", alertTitle());
        clickRow(rows, 5);
        Intent dispatch = started(activity, DispatchActivity.class);
        assertEquals("feedback", dispatch.getStringExtra("action"));
        assertEquals("hicd://feedback", dispatch.getStringExtra("extra"));
        clickRow(rows, 6);
        // The revoke row asks for confirmation first and starts nothing yet.
        assertEquals("撤回授权", alertTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
        clickRow(rows, 7);
        // The privacy row opens the web view with its URL and title as extras.
        Intent web = started(activity, WebViewActivity.class);
        assertEquals("https://example.com/privacy", web.getStringExtra("Url"));
        assertEquals("隐私政策", web.getStringExtra("Title"));
    }

    private static String texts(View view) {
        // A TextView gives its own text; a group joins its children's texts depth-first, each
        // followed by a newline, and any other view gives an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }

    private static BarView[] mePage(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // The last tab is the me page.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ViewGroup taskLay = main.findViewById(R.id.taskLay);
        // Waits for the row list, then treats each child as a BarView; any other child would throw
        // ClassCastException.
        Backend.waitUntil(() -> taskLay.getChildCount() > 0);
        BarView[] bars = new BarView[taskLay.getChildCount()];
        for (int i = 0; i < bars.length; i++) bars[i] = (BarView) taskLay.getChildAt(i);
        return bars;
    }

    private static String left(BarView bar) {
        return ((TextView) bar.findViewById(R.id.barLeftTv)).getText().toString();
    }

    @Test
    public void mePageShowsHeaderAndRowsWithoutExcludedTitles() {
        // The user id is set before MainActivity opens, so the header shows it.
        AccountManager.getInstance().setUserId("u1");
        MainActivity main = openMain();
        BarView[] bars = mePage(main);
        // Six rows are shown, and none is the push-message row.
        assertEquals(6, bars.length);
        for (BarView bar : bars) assertTrue(!"消息推送".equals(left(bar)));
        assertEquals("用户u1", ((TextView) main.findViewById(R.id.headTitleTv)).getText().toString());
        assertEquals("Build:" + AccountManager.getInstance().getBuildCode(),
                ((TextView) main.findViewById(R.id.text2)).getText().toString());
        // Row 0 has no right-hand text; row 1 shows the new version and row 2 the current one,
        // without an arrow.
        assertEquals(View.GONE, bars[0].getRightTextView().getVisibility());
        assertEquals("1.1.0", bars[1].getRightTextView().getText().toString());
        assertEquals("v1.0.0", bars[2].getRightTextView().getText().toString());
        assertEquals(View.GONE, bars[2].findViewById(R.id.barRightIv).getVisibility());
        // Every row has a divider except the last.
        assertEquals(View.VISIBLE, bars[0].findViewById(R.id.barLine).getVisibility());
        assertEquals(View.GONE, bars[5].findViewById(R.id.barLine).getVisibility());
    }

    @Test
    public void mePageRowsRouteTheirClicks() {
        MainActivity main = openMain();
        BarView[] bars = mePage(main);
        // Row 0 opens the account screen in tool mode, row 1 the update dialog and row 2 a toast
        // with the current version.
        bars[0].performClick();
        assertTrue(started(main, UserSettingActivity.class).getBooleanExtra("isTool", false));
        bars[1].performClick();
        assertEquals("发现新版本 v1.1.0", alertTitle());
        bars[2].performClick();
        assertEquals("当前版本1.0.0", ShadowToast.getTextOfLatestToast());
        // Row 3 opens the faq dispatch, and rows 4 and 5 open web views for the agreement and the
        // help page.
        bars[3].performClick();
        Intent dispatch = started(main, DispatchActivity.class);
        assertEquals("faq", dispatch.getStringExtra("action"));
        bars[4].performClick();
        assertEquals("https://example.com/agreement", started(main, WebViewActivity.class).getStringExtra("Url"));
        bars[5].performClick();
        assertEquals("https://example.com/help", started(main, WebViewActivity.class).getStringExtra("Url"));
    }
}
