/*
 * Robolectric tests for three answer-flow dialogs shown through XPopup, with GameTaskDialog backed
 * by AnswerHomeViewModel talking to the local test backend. Every callback a dialog receives
 * appends a string to calls, so each test asserts the exact sequence of reported choices. Network
 * answers arrive on ApiClient's threads, so waits go through Backend.waitUntil, which keeps idling
 * the main looper. Timers are driven by advancing the looper's clock, and the user id and
 * ClickUtils' static click time are reset before each test.
 */
package com.garrilix.answer.mvvm.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel;
import com.garrilix.common.bean.ccy.RedPackageBean;
import com.garrilix.common.bean.qcjb.AnswerBackBean;
import com.garrilix.common.network.ApiClient;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.hicd.Backend;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import unnamed.AccountManager;

/** AnswerBackDialog, AnswerCashPacketDialog and GameTaskDialog with AnswerHomeViewModel on the backend. */
@RunWith(RobolectricTestRunner.class)
public class AnswerDialogsTest {
    /**
     * Starts a fresh server for each test and points ApiClient at it.
     */
    @Rule
    public Backend backend = new Backend();

    private FragmentActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ClickUtils keeps its last click time across tests, while the test clock starts again.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so set is called with a null target.
        last.setLong(null, 0);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountManager.getInstance().setUserId("answer-user");
    }

    private BasePopupView show(BasePopupView popup) {
        new XPopup.Builder(activity).asCustom(popup).show();
        // Idling runs the popup's posted show work, so its views are laid out and isShow is true
        // on return.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private AnswerBackDialog backDialog(int p, String title) {
        // Builds an AnswerBackBean.Outres from JSON with mode p and the given title, so each mode
        // can be set up without the server.
        AnswerBackBean.Outres bean = new Gson().fromJson("{\"p\":" + p + ",\"tip_obj\":{\"title_msg\":\"" + title
                + "\",\"title_msg_sub\":\"再答几题\"}}", AnswerBackBean.Outres.class);
        return (AnswerBackDialog) show(new AnswerBackDialog(activity, bean, s -> {
            calls.add(s);
            return Unit.INSTANCE;
        }));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void backDialogReportsTheChoiceOfItsMode() {
        // Indexed by mode: modes 0 and 1 report nothing on submit, modes 2 to 4 report their own
        // code, and every mode dismisses.
        String[] reported = {null, null, "qcj", "ksp", "qqd"};
        for (int p = 0; p <= 4; p++) {
            calls.clear();
            AnswerBackDialog dialog = backDialog(p, "确定要离开吗");
            assertEquals("确定要离开吗", text(dialog, R.id.titleTv));
            assertEquals(View.GONE, dialog.findViewById(R.id.openNotifyIv).getVisibility());
            dialog.findViewById(R.id.submitBtnIv).performClick();
            assertEquals(reported[p] == null ? List.of() : List.of(reported[p]), calls);
            assertFalse(dialog.isShow());
        }
        calls.clear();
        AnswerBackDialog dialog = backDialog(2, "确定要离开吗");
        // The close icon reports nothing, while the cancel button reports finish and dismisses.
        dialog.findViewById(R.id.closeIv).performClick();
        assertTrue(calls.isEmpty());
        dialog = backDialog(2, "确定要离开吗");
        dialog.findViewById(R.id.cancelBtnIv).performClick();
        assertEquals(List.of("finish"), calls);
        assertFalse(dialog.isShow());
    }

    @Test
    public void modeFiveCountsTheTitleTimeDownToZero() {
        // Mode 5 shows the notify button instead of submit and reads an mm:ss time from the title,
        // which is drawn without the HTML bold tags.
        AnswerBackDialog dialog = backDialog(5, "红包<b>01:05</b>后消失");
        assertEquals("红包01:05后消失", text(dialog, R.id.titleTv));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.openNotifyIv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.submitBtnIv).getVisibility());
        // 01:05 is 65 seconds: one second later it reads 01:04, and 64 more reach 00:00, where it
        // stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("红包01:04后消失", text(dialog, R.id.titleTv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertEquals("红包00:00后消失", text(dialog, R.id.titleTv));
        // The notify button reports txw.
        dialog.findViewById(R.id.openNotifyIv).performClick();
        assertEquals(List.of("txw"), calls);

        // A title with no time is shown as it is, and the text cancel leaves.
        dialog = backDialog(5, "明天再来");
        assertEquals("明天再来", text(dialog, R.id.titleTv));
        dialog.findViewById(R.id.cancelBtnTv).performClick();
        assertEquals(List.of("txw", "finish"), calls);
    }

    @Test
    public void cashPacketShowsItsAmountsAndClosesWithTheCallback() {
        RedPackageBean bean = new Gson().fromJson("{\"balance\":\"12.50\",\"red_msg\":\"第3关红包\",\"gold\":88}",
                RedPackageBean.class);
        // The same bean is shown twice, once for each closing button; both dismiss the dialog and
        // call the no-argument callback.
        for (int button : new int[]{R.id.closeIv, R.id.submitTv}) {
            AnswerCashPacketDialog dialog = (AnswerCashPacketDialog) show(new AnswerCashPacketDialog(activity, bean, () -> {
                calls.add("closed");
                return Unit.INSTANCE;
            }));
            // The balance text comes from balance, the level text from red_msg, and the coin line
            // from gold.
            assertEquals("账户余额：12.50元", text(dialog, R.id.userRedTv));
            assertEquals("第3关红包", text(dialog, R.id.levelTxTv));
            assertEquals("恭喜获得88金币", text(dialog, R.id.moneyTv));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShow());
        }
        assertEquals(List.of("closed", "closed"), calls);
    }

    private GameTaskDialog gameTasks(AnswerHomeViewModel vm) {
        // The four callbacks report answer, withdraw, taken with its done flag, and signIn, in the
        // order GameTaskDialog takes them.
        return (GameTaskDialog) show(new GameTaskDialog(activity, vm,
                () -> record("answer"), () -> record("withdraw"), done -> record("taken " + done), () -> record("signIn")));
    }

    private Unit record(String call) {
        calls.add(call);
        return Unit.INSTANCE;
    }

    private static void waitRows(RecyclerView rows, int count, String firstButton) {
        // Waiting for the first row's button text as well as the count lets a test tell a fresh
        // list from a cached one of the same size.
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == count && rows.findViewHolderForAdapterPosition(0) != null
                && text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.stv_btn).equals(firstButton));
    }

    private static View button(RecyclerView rows, int position) {
        Backend.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stv_btn);
    }

    private static void click(View view) {
        // Advancing the looper clock by 600 ms first makes the click come well after the last
        // click time ClickUtils recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    @Test
    public void tabsLoadFromTheServerAndShowTheirCacheOnReturn() {
        // With the server out of reach the dialog offers a retry, which loads the list once it is back.
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        GameTaskDialog dialog = gameTasks(new AnswerHomeViewModel());
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        View retry = dialog.findViewById(R.id.stateTv);
        Backend.waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        ApiClient.setBaseUrl(backend.server.getBaseUrl());
        retry.performClick();
        // Tab 1 holds three rows, the first titled with the sign-in task and offering 领取.
        waitRows(rows, 3, "领取");
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("每日签到", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.titleTv));
        dialog.findViewById(R.id.tabType2).performClick();
        waitRows(rows, 2, "领取");
        assertEquals("连续答题3天", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.titleTv));
        // Back on tab 1 its cached list is there at once, before any answer could arrive.
        dialog.findViewById(R.id.tabType1).performClick();
        // There is no wait here: the count is checked right after the tab click.
        assertEquals(3, rows.getAdapter().getItemCount());
        dialog.findViewById(R.id.tabType2).performClick();
        waitRows(rows, 2, "领取");
        // Row 1 of tab 2 reports withdraw and closes the dialog.
        click(button(rows, 1));
        assertEquals(List.of("withdraw"), calls);
        assertFalse(dialog.isShow());
    }

    /** A pull on the list; the spinner's animation then runs to its end, which starts the refresh, as frames are drawn. */
    private static void pull(SwipeRefreshLayout view) throws Exception {
        // All events share timestamp t, and the moves go from y 10 to 610 in 20-pixel steps.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 610; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
        // drawChild is protected in ViewGroup, so it is reached by reflection. Drawing each child
        // for 20 frames, 20 ms apart, advances the spinner's animation.
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            for (int i = 0; i < view.getChildCount(); i++) {
                drawChild.invoke(view, canvas, view.getChildAt(i), SystemClock.uptimeMillis());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void claimsAreKeptAndTheLastOneClosesTheDialog() throws Exception {
        AnswerHomeViewModel vm = new AnswerHomeViewModel();
        GameTaskDialog dialog = gameTasks(vm);
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        waitRows(rows, 3, "领取");
        // Claiming row 0 of tab 1 reports taken false, shows a toast with the amount, and relabels
        // the row 已领取.
        click(button(rows, 0));
        Backend.waitUntil(() -> calls.contains("taken false"));
        assertEquals("恭喜您领了0.10元", ShadowToast.getTextOfLatestToast());
        waitRows(rows, 3, "已领取");
        // The claim stays marked in the tab's cache and on the server.
        dialog.findViewById(R.id.tabType2).performClick();
        // Switching to tab 2 and back shows that tab 1's list kept the claim.
        waitRows(rows, 2, "领取");
        dialog.findViewById(R.id.tabType1).performClick();
        waitRows(rows, 3, "已领取");
        // A claim made elsewhere shows after a pull to refresh.
        AnswerHomeViewModel elsewhere = new AnswerHomeViewModel();
        // A second view model claims task 102 straight on the server; the dialog's list does not
        // show it until refreshed.
        elsewhere.receiveReward("102");
        Backend.waitUntil(() -> elsewhere.takeResult.getValue() != null);
        SwipeRefreshLayout refresh = dialog.findViewById(R.id.refreshLayout);
        pull(refresh);
        // After the pull, row 1 shows claimed too, row 0 keeps its claim, and the spinner has
        // stopped.
        Backend.waitUntil(() -> text(button(rows, 1), R.id.stv_btn).equals("已领取"));
        assertEquals("已领取", text(button(rows, 0), R.id.stv_btn));
        assertFalse(refresh.isRefreshing());

        // A new dialog loads tab 1 from the server with all three rows claimed; clicking row 2
        // then reports answer instead of a claim.
        dialog = gameTasks(new AnswerHomeViewModel());
        RecyclerView tab1 = dialog.findViewById(R.id.recyclerView);
        waitRows(tab1, 3, "已领取");
        click(button(tab1, 2));
        assertEquals(List.of("taken false", "answer"), calls);
        dialog = gameTasks(new AnswerHomeViewModel());
        RecyclerView tab2 = dialog.findViewById(R.id.recyclerView);
        waitRows(tab2, 3, "已领取");
        dialog.findViewById(R.id.tabType2).performClick();
        waitRows(tab2, 2, "领取");
        // Claiming the first tab 2 row reports taken true, toasts 0.80 and closes the dialog.
        click(button(tab2, 0));
        Backend.waitUntil(() -> calls.contains("taken true"));
        assertEquals("恭喜您领了0.80元", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShow());
    }
}
