/*
 * Drives DetectActivity's WiFi safety check against the Backend rule's server. connectWifi fakes a
 * connected WIFI network with a chosen SSID, open() builds a screen, and runUntil advances the
 * main looper in 500 ms steps until a condition holds. The test instance subscribes to EventBus
 * and counts REWARD_VIDEO events in adEvents, which is how the reward-video loop is observed.
 * Repair results and the free-video limit live in SpUtils. Every screen opened is destroyed after
 * the test.
 */
package com.garrilix.hicd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.event.AdRewardEvent;
import com.garrilix.common.bean.walk.WiFiSafeBean;
import com.garrilix.common.utils.ConfigUtils;
import com.garrilix.hicd.Backend;
import com.garrilix.hicd.R;
import com.garrilix.hicd.fragment.DetectFragment;
import com.garrilix.hicd.view.WifiDetectView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.SpUtils;

/** The WiFi safety check from DetectActivity, on the server's check items, with repair and the reward-video loop. */
@RunWith(RobolectricTestRunner.class)
public class DetectActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Counts only REWARD_VIDEO actions. It starts at zero in each test because JUnit builds a new
     * instance per test method.
     */
    private int adEvents;
    /**
     * Static so that the static open() can record controllers. stop() empties it after every test,
     * so no screen carries over.
     */
    private static final List<ActivityController<DetectActivity>> opened = new ArrayList<>();

    @Subscribe
    public void onAd(AdRewardEvent event) {
        if (event.getAction() == AdRewardEvent.REWARD_VIDEO) adEvents++;
    }

    @Before
    public void listen() {
        // Registered before any screen opens, so no ad event posted while a screen sets up is
        // missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // No screen stays registered on EventBus for the next test.
        for (ActivityController<DetectActivity> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    private static DetectActivity open() {
        ActivityController<DetectActivity> controller = Robolectric.buildActivity(DetectActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void connectWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // Both the WiFi connection info and the active network info are faked, so either way of
        // asking reports a connected WIFI network named ssid.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper's clock forward until the condition holds (checks take seconds, answers come from the server). */
    private static void runUntil(BooleanSupplier done) {
        Backend.waitUntil(() -> {
            // Each poll moves the clock 500 ms before testing, so a check lasting several seconds
            // passes in a handful of polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return done.getAsBoolean();
        });
    }

    private static String text(DetectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DetectActivity checkUntil(String result) {
        DetectActivity activity = open();
        // finishTopTv may not exist until the result layout is shown, so it is null-checked before
        // its visibility is read.
        runUntil(() -> activity.findViewById(R.id.finishTopTv) != null
                && activity.findViewById(R.id.finishTopTv).getVisibility() == View.VISIBLE);
        assertEquals(result, text(activity, R.id.finishTopTv));
        return activity;
    }

    @Test
    public void cleanWifiShowsSafeResultAndItsButtonLeaves() {
        connectWifi("HomeNet");
        DetectActivity activity = checkUntil("安全WiFi");
        assertEquals("经过5项安全监测，该网络未发现安全隐患请放心上网", text(activity, R.id.checkStateTv));
        // Five rows match the five checks named in the state text.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        activity.findViewById(R.id.checkResultTv).performClick();
        assertTrue(activity.isFinishing());
        // A safe network never asks for a reward video.
        assertEquals(0, adEvents);
    }

    @Test
    public void dangerousWifiIsRepairedAndTheRepairIsRememberedPerName() {
        connectWifi("FreeWiFi");
        DetectActivity activity = checkUntil("存在安全隐患");
        assertEquals("经过5项安全监测，该网络发现2处安全隐患请谨慎上网", text(activity, R.id.checkStateTv));
        TextView repair = activity.findViewById(R.id.checkResultTv);
        // The repair button starts disabled, with a countdown of 3 in its label.
        assertEquals("立即优化(3)", repair.getText().toString());
        assertFalse(repair.isEnabled());
        // the countdown clicks the button itself; the repair pass shows every item safe
        runUntil(() -> "安全WiFi".equals(text(activity, R.id.finishTopTv)));
        assertEquals("经过5项安全监测，该网络未发现安全隐患请放心上网", text(activity, R.id.checkStateTv));
        // a repaired network asks the ad stand-in for one video: it ends unrewarded and nothing asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Exactly one event after 30 seconds shows the video was requested once and never again.
        assertEquals(1, adEvents);

        // the same name is clean at once; with today's free videos used up the tips dialog comes first
        SpUtils.putString("KEY_LIMIT_5_DATE", ConfigUtils.today());
        SpUtils.putInt("KEY_LIMIT_5", 5);
        DetectActivity again = checkUntil("安全WiFi");
        // The dialog appears only after the check ends, so the looper is run until it is found.
        runUntil(() -> tips(again) != null);
        assertEquals(1, adEvents);
        // Confirming the tips dialog is what leads to the second reward-video event.
        tips(again).getDialog().findViewById(R.id.submitTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, adEvents);

        // another name is not repaired
        connectWifi("Free_Public_WiFi");
        // Repair is remembered per SSID, so a different name shows the danger result again.
        checkUntil("存在安全隐患");
    }

    /**
     * The tips dialog lives in DetectFragment's child fragment manager under the tag
     * showTipsDialog. This returns null while the dialog is not shown or when no DetectFragment is
     * attached.
     */
    private static DialogFragment tips(DetectActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetectFragment) {
                return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog");
            }
        }
        return null;
    }

    @Test
    public void checkDataWithoutItemsShowsTheCheckWithNoRows() {
        connectWifi("HomeNet");
        // The view is built directly so that a bean with no check items can be fed in. onDestroy
        // at the end releases it.
        WifiDetectView view = new WifiDetectView(open(), null, null, false, false);
        view.createView(null);
        view.setSafeData(List.of(new WiFiSafeBean.SafeDataBean()));
        assertEquals("正在进行安全检测...", ((TextView) view.getRootView().findViewById(R.id.checkStateTv)).getText().toString());
        assertEquals(0, ((RecyclerView) view.getRootView().findViewById(R.id.recyclerView)).getChildCount());
        view.onDestroy();
    }

    @Test
    public void noWifiShowsItsLayoutAndConnectingRunsTheCheck() {
        DetectActivity activity = open();
        // Five seconds without WiFi lets the screen settle on its no-WiFi layout before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_wifi_lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wifiLay).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount());

        connectWifi("HomeNet");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // setActiveNetworkInfo notifies no callbacks, so each registered NetworkCallback is told
        // about the new network directly.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        runUntil(() -> activity.findViewById(R.id.finishTopTv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.no_wifi_lay).getVisibility());
        assertEquals("安全WiFi", text(activity, R.id.finishTopTv));
    }
}
