/*
 * Checks the start-up path from WelcomeActivity while the Backend rule supplies the server. A
 * first run opens GuideActivity. A later run asks for any missing permissions, loads the config,
 * then opens HomeSplashActivity and after it MainActivity. The answer set through
 * backend.server.setConfigAnswer picks the branch: exit, reLoad, none, or the default answer when
 * nothing is set. laterRun prepares the state of a non-first run, and nextStarted collects an
 * activity that is started only after the server answers.
 */
package com.garrilix.hicd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garrilix.hicd.activity.GuideActivity;
import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.activity.WelcomeActivity;
import com.walk.home.health.activity.HomeSplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.SpUtils;

/** The start from WelcomeActivity through the guide or the config to the home splash and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * The flag and the grants must be in place before setup(). firstRunOpensGuideWhoseEndStopsIt
     * shows the guide is already started by the time setup() returns, so WelcomeActivity's choice
     * happens during setup.
     */
    private ActivityController<WelcomeActivity> laterRun(Intent intent) {
        SpUtils.putBoolean("KEY_SHOW_GUIDE", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
    }

    /**
     * The next activity may start only after a server answer, so this waits until an intent is
     * pending. It then takes that intent, which also removes it from the shadow's queue.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuideWhoseEndStopsIt() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No wait is needed here: on a first run the guide intent is already queued when setup()
        // returns.
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ArrayList<View> button = new ArrayList<>();
        guideActivity.getWindow().getDecorView().findViewsWithText(button, "立即体验", View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if no view carries the text, so a guide without the end button fails here
        // rather than later.
        button.get(0).performClick();
        assertFalse(SpUtils.getBoolean("KEY_SHOW_GUIDE", true));
    }

    @Test
    public void laterRunLoadsConfigThenOpensHomeWithJumpPage() {
        // The JumpPage value inside the push extra must survive both hops: into the splash intent
        // and then into MainActivity's intent.
        Intent push = new Intent().putExtra("JMessageExtra", "{\"n_extras\":{\"JumpPage\":\"wifi\"}}");
        WelcomeActivity welcome = laterRun(push).get();
        Intent splash = nextStarted(welcome);
        assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("wifi", splash.getStringExtra("JumpPage"));
        // A non-empty user id shows that the config answer set up an account before the splash was
        // started.
        assertFalse(AccountManager.getInstance().getUserId().isEmpty());
        HomeSplashActivity home = Robolectric.buildActivity(HomeSplashActivity.class, splash).setup().get();
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("wifi", main.getStringExtra("JumpPage"));
    }

    @Test
    public void missingPermissionsAreAskedForBeforeTheConfigLoads() {
        SpUtils.putBoolean("KEY_SHOW_GUIDE", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // 1000 is the request code WelcomeActivity uses. The same code is fed back to
        // onRequestPermissionsResult below, and both permissions must be in the one request.
        assertEquals(1000, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(welcome).getNextStartedActivity(); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, matching the grant made just
        // before.
        welcome.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{0, 0});
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(HomeSplashActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void exitAnswerClosesTheApp() {
        backend.server.setConfigAnswer("exit");
        WelcomeActivity welcome = laterRun(new Intent()).get();
        // The test waits for finishing rather than checking at once because the exit answer comes
        // back from the server asynchronously.
        Backend.waitUntil(welcome::isFinishing);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void reLoadAnswerClearsTheAccountAndLoadsAgain() {
        // A stale id is set first so the test can tell that the reLoad answer replaced the account
        // rather than keeping it.
        AccountManager.getInstance().setUserId("old-user");
        backend.server.setConfigAnswer("reLoad");
        WelcomeActivity welcome = laterRun(new Intent()).get();
        Intent splash = nextStarted(welcome);
        assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());
        String uid = AccountManager.getInstance().getUserId();
        assertFalse(uid.isEmpty());
        assertNotEquals("old-user", uid);
    }

    @Test
    public void noAnswerMovesOnAfterTheTimeout() {
        backend.server.setConfigAnswer("none");
        WelcomeActivity welcome = laterRun(new Intent()).get();
        // 1400 ms of looper time is not yet enough to move on, while 200 ms more (1600 ms in all)
        // is. This places the config timeout after 1400 ms and no later than 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent splash = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
