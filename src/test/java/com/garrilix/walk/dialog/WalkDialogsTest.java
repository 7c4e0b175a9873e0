/*
 * Robolectric tests that show the walk dialogs in a fresh FragmentActivity, click their buttons
 * and check what follows: the entries collected in calls, the latest toast, whether the dialog is
 * still added, and the answers from the backend behind the Backend rule. Replies that arrive off
 * the main thread are awaited with Backend.waitUntil, and idle() then runs what they posted to the
 * main looper. The ad modes come from the static AppConfigModel.mAppConfigBean, which each test
 * replaces through adModes. setUp and tearDown put that config and the static ad and Alipay flags
 * back, so every test starts from the same state.
 */
package com.garrilix.walk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.ad.msdk.presenter.FullScreenPresenter;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.bean.GoldBean;
import com.garrilix.common.event.AdPositions;
import com.garrilix.common.event.AdRewardEvent;
import com.garrilix.hicd.Backend;
import com.garrilix.walk.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import unnamed.AccountManager;
import unnamed.AlipayHelper;
import unnamed.AppConfigHolder;
import unnamed.AppConfigModel;
import unnamed.GoldListener;

/** GoldDialogAdManager, TargetWithdrawDialog and the click closures of the walk dialog fragments. */
@RunWith(RobolectricTestRunner.class)
public class WalkDialogsTest {
    /**
     * The rule is a field so that JUnit applies it around every test. The server messages asserted
     * below, such as "翻倍成功" and "奖励已翻倍", are the ones BackendServer.doubleGold answers.
     */
    @Rule
    public Backend backend = new Backend();

    private FragmentActivity activity;
    /**
     * Holds every callback in call order. Each test asserts the whole list, so an extra or a
     * missing callback fails it.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Turns each double-gold outcome into one entry: the success tag with the server message, or
     * "error" with the refusal, e.g. "double 翻倍成功" or "error 奖励已翻倍".
     */
    private final GoldListener listener = new GoldListener() {
        @Override
        public void onSuccess(GoldBean bean, String tag) {
            calls.add(tag + " " + bean.getMsg());
        }

        @Override
        public void onError(String msg) {
            calls.add("error " + msg);
        }
    };

    /** Counts the reward videos the ad stand-in plays for the not-doubled position. */
    public static class NotClickedAds {
        /**
         * Only counts. The test reads it before and after each exit to see whether that exit
         * played an ad.
         */
        int played;

        @Subscribe
        public void onAd(AdRewardEvent event) {
            // The action check keeps reward events for other ad positions from being counted.
            if (event.getAction() == AdPositions.NOT_CLICK_DOUBLE_POSITION) played++;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Requests carry this user id, and the server keys its once-only doubling by uid, so every
        // doubling in a test is checked against this one user's record.
        AccountManager.getInstance().setUserId("walk-user");
        AppConfigModel.mAppConfigBean = new AppConfigBean(); // a config loaded by an earlier test does not count
    }

    @After
    public void tearDown() {
        // These static flags are switched on by single tests. Clearing them keeps an allowed
        // authorization or an ad played to its end from carrying into the next test.
        AlipayHelper.authorizeAllowed = false;
        FullScreenPresenter.playsToEnd = false;
        AppConfigModel.mAppConfigBean = new AppConfigBean();
    }

    private static void adModes(String list) {
        // Replaces the whole config with one that holds only the given ad_cddn_list, so every
        // other config value is lost. For example, "{\"cddn_ad_jbjljgtcfb\":2}" gives
        // {"ad_cddn_list":{"cddn_ad_jbjljgtcfb":2}}, and "null" gives a config whose list is null.
        AppConfigModel.mAppConfigBean = new Gson().fromJson("{\"ad_cddn_list\":" + list + "}", AppConfigBean.class);
    }

    private <T extends DialogFragment> T show(T fragment) {
        // DialogFragment.show only commits a transaction. Draining the looper runs that commit, so
        // requireView() works on the returned fragment.
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        return fragment;
    }

    private static String text(View root, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment commits, dismissals and
        // callbacks posted by background replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doubleButtonPlaysTheConfiguredAdThenDoublesOnTheServer() {
        // Modes 1 (reward video) and 2 (full-screen): the gold result's own button, the outcome back in it.
        for (int mode = 1; mode <= 2; mode++) {
            adModes("{\"cddn_ad_jbjljgtcfb\":" + mode + "}");
            NewLmkGoldResultDialogFragment gold = show(NewLmkGoldResultDialogFragment.Companion.newInstance(50, "draw" + mode));
            // In modes 1 and 2 the submit button is expected to carry the doubling label rather
            // than "开心收下".
            assertEquals("金币翻倍", text(gold.requireView(), R.id.submitTv));
            // Clearing the toasts first means the wait below can only be met by this pass's toast,
            // not by the "翻倍成功" left over from mode 1.
            ShadowToast.reset();
            gold.requireView().findViewById(R.id.submitTv).performClick();
            Backend.waitUntil(() -> "翻倍成功".equals(ShadowToast.getTextOfLatestToast()));
            // The toast comes before the dismissal has run. Draining the looper lets the dialog be
            // removed once the doubling has succeeded.
            idle();
            assertFalse(gold.isAdded());
        }
        // Mode 3 (interstitial), mode 0 and no list offer no doubling on the button, but request through the manager.
        adModes("{\"cddn_ad_jbjljgtcfb\":3}");
        // In mode 3 the button offers no doubling, so this dialog only serves as the host fragment
        // that clickDoubleButton needs.
        NewLmkGoldResultDialogFragment host = show(NewLmkGoldResultDialogFragment.Companion.newInstance(50, "draw"));
        assertEquals("开心收下", text(host.requireView(), R.id.submitTv));
        String[] lists = {"{\"cddn_ad_jbjljgtcfb\":3}", "{\"cddn_ad_jbjljgtcfb\":0}", "null"};
        for (int i = 0; i < lists.length; i++) {
            adModes(lists[i]);
            // The manager is asked directly with the draw ids "d0", "d1" and "d2", and each result
            // reaches the listener.
            GoldDialogAdManager.INSTANCE.clickDoubleButton(host, "d" + i, listener);
            // Holds a copy of i + 1 because the lambda needs an effectively final value. Each wait
            // ends once this pass's entry has arrived, e.g. at size 3 after "d2".
            int count = i + 1;
            Backend.waitUntil(() -> calls.size() == count);
        }
        // "d0" was already doubled in the first pass, so this request is expected to be refused.
        // The fourth entry is then "error 奖励已翻倍", and the same message is toasted.
        GoldDialogAdManager.INSTANCE.clickDoubleButton(host, "d0", listener);
        Backend.waitUntil(() -> calls.size() == 4);
        assertEquals(List.of("double 翻倍成功", "double 翻倍成功", "double 翻倍成功", "error 奖励已翻倍"), calls);
        assertEquals("奖励已翻倍", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdPlayedToItsEndThenClosedDoublesOnce() throws InterruptedException {
        FullScreenPresenter.playsToEnd = true;
        NewLmkGoldResultDialogFragment host = show(NewLmkGoldResultDialogFragment.Companion.newInstance(50, "draw"));
        // Modes 2 (full-screen) and 3 (interstitial): a second request would answer "奖励已翻倍"
        for (int mode = 2; mode <= 3; mode++) {
            adModes("{\"cddn_ad_jbjljgtcfb\":" + mode + "}");
            GoldDialogAdManager.INSTANCE.clickDoubleButton(host, "end" + mode, listener);
            // Each mode adds one entry, so count is 1 after mode 2 and 2 after mode 3. Waiting
            // with >= lets a duplicate entry through to the final assertion instead of hanging on
            // an exact size.
            int count = mode - 1;
            Backend.waitUntil(() -> calls.size() >= count);
        }
        // The pause gives a late second request time to be answered, and idle then delivers its
        // callback. Exactly two entries therefore mean that each ad doubled only once.
        Thread.sleep(300);
        idle();
        assertEquals(List.of("double 翻倍成功", "double 翻倍成功"), calls);
    }

    @Test
    public void notDoubledAdPlaysOnEveryThirdExit() {
        // Both ad keys are set to mode 1 for the exits below.
        adModes("{\"cddn_ad_jbjljgtcfb\":1,\"cddn_ad_jbjljgtc\":1}");
        NotClickedAds ads = new NotClickedAds();
        // EventBus.getDefault() is process-wide. The counter is registered only around this loop
        // and unregistered after it, so events from other tests stay out.
        EventBus.getDefault().register(ads);
        List<Integer> played = new ArrayList<>();
        // Makes six exits through the close view. An exit counts as having played an ad when the
        // counter rose during it.
        for (int exit = 0; exit < 6; exit++) {
            NewLmkGoldResultDialogFragment gold = show(NewLmkGoldResultDialogFragment.Companion.newInstance(20, "draw"));
            int before = ads.played;
            gold.requireView().findViewById(R.id.closeTv).performClick();
            idle();
            assertFalse(gold.isAdded());
            if (ads.played > before) played.add(exit);
        }
        EventBus.getDefault().unregister(ads);
        // Playing on every third of six exits gives exactly two playing exits, three apart, e.g.
        // exits 2 and 5. Which exit plays first is not asserted.
        assertEquals(2, played.size());
        assertEquals(3, played.get(1) - played.get(0));
    }

    private TargetWithdrawDialog showWithdraw() {
        // show adds the dialog as the last child of the activity's content view, which is where
        // the next lines take it from. The two closures record a withdraw with its amount and a
        // close.
        TargetWithdrawDialog.Companion.show(activity, money -> record("withdrew " + money), () -> record("closed"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        TargetWithdrawDialog dialog = (TargetWithdrawDialog) content.getChildAt(content.getChildCount() - 1);
        dialog.findViewById(R.id.btnWithdraw).clearAnimation();
        idle();
        return dialog;
    }

    @Test
    public void oneYuanWithdrawSignsInWithAlipayThenWithdrawsOnce() {
        // With an empty id, the config load registers a new user (BackendServer.config makes one
        // when the uid is missing), and the wait ends once that id is stored. A fresh user has no
        // withdrawal yet, which the one-per-user withdraw endpoint requires.
        AccountManager.getInstance().setUserId("");
        new AppConfigHolder(null).load();
        Backend.waitUntil(() -> !AccountManager.getInstance().getUserId().isEmpty());
        TargetWithdrawDialog dialog = showWithdraw();
        // "1.00元" is the amount shown for the one-yuan target.
        assertEquals("1.00元", text(dialog, R.id.tvRtaMoney));

        // While authorization is not allowed, the click is expected to end in the toast
        // "未授权成功，提现失败" with the dialog still open and no callback run.
        dialog.findViewById(R.id.btnWithdraw).performClick();
        idle();
        assertEquals("未授权成功，提现失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShow());

        // Once authorization succeeds, the withdraw is expected to reach the server, close the
        // dialog, run the closure once with "1.00" and set rta_is_tx in the shared config.
        AlipayHelper.authorizeAllowed = true;
        dialog.findViewById(R.id.btnWithdraw).performClick();
        Backend.waitUntil(() -> !dialog.isShow());
        assertEquals(List.of("withdrew 1.00"), calls);
        assertEquals("支付宝成功打款1.00元", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfigModel.mAppConfigBean.getRta_is_tx());

        // Signed in now: the next withdraw goes straight to the server, which refuses a second one.
        TargetWithdrawDialog again = showWithdraw();
        assertTrue(again.isShow());
        // The server refuses a second withdraw for this user ("已提现"). The dialog is expected to
        // show this as "支付宝打款失败，请重试" and stay open; only the close view then dismisses it, adding
        // "closed".
        again.findViewById(R.id.btnWithdraw).performClick();
        Backend.waitUntil(() -> "支付宝打款失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShow());
        again.findViewById(R.id.closeBtn).performClick();
        assertFalse(again.isShow());
        assertEquals(List.of("withdrew 1.00", "closed"), calls);
    }

    @Test
    public void fragmentClicksRunThroughTheirClosures() {
        // Two rows are listed; the click below targets position 1, "答题".
        ArrayList<String> items = new ArrayList<>(List.of("看视频", "答题"));
        HomeFloatDialogFragment1 list = HomeFloatDialogFragment1.Companion.newInstance("任务", items);
        list.setOnItemClick(position -> record("item " + position));
        show(list);
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerView);
        // The rows exist only after the RecyclerView has laid out, so the test waits for the view
        // holder at position 1.
        Backend.waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("答题", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.titleTv));
        // The row's button is expected to report its position to onItemClick and then dismiss the
        // dialog.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.stv_btn).performClick();
        idle();
        assertFalse(list.isAdded());

        HomeFloatDialogFragment2 notice = HomeFloatDialogFragment2.Companion.newInstance("通知", "内容", "去看看");
        notice.setOnConfirm(() -> record("confirm"));
        NewBYHongBaoDialogFragment by = NewBYHongBaoDialogFragment.Companion.newInstance("0.30");
        by.setOnReceive(() -> record("by"));
        NewLmkHongbaoDialogFragment lmk = NewLmkHongbaoDialogFragment.Companion.newInstance("0.50");
        lmk.setOnReceive(() -> record("lmk"));
        // Each fragment is shown twice. The close view dismisses it without a callback, and the
        // submit view runs the closure once and dismisses it too, so each fragment adds a single
        // entry.
        for (BaseDialogFragment fragment : List.of(notice, by, lmk)) {
            show(fragment).requireView().findViewById(R.id.closeTv).performClick();
            idle();
            assertFalse(fragment.isAdded());
            show(fragment).requireView().findViewById(R.id.submitTv).performClick();
            idle();
            assertFalse(fragment.isAdded());
        }
        // One entry comes from each closure, in order; none comes from a close.
        assertEquals(List.of("item 1", "confirm", "by", "lmk"), calls);
    }

    /**
     * Returns Unit because the closures are Kotlin function types, whose Java form must return
     * Unit.INSTANCE.
     */
    private Unit record(String call) {
        calls.add(call);
        return Unit.INSTANCE;
    }
}
