/*
 * Walks the app from WelcomeActivity to MainActivity under Robolectric, with the Backend rule in
 * place, and records every screen it reaches. start() follows each activity's next started intent
 * and builds the activity it names. Once MainActivity is up, it taps each remaining tab. show()
 * prints a screen's visible texts and writes a PNG of it. The shared screen counter numbers both
 * the printout and the file in the order the screens were reached.
 */
package com.garrilix.hicd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.hicd.activity.MainActivity;
import com.garrilix.hicd.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): runs the backend replacement, launches WelcomeActivity under Robolectric, follows the
 * app to its home screen and prints what each screen shows; a PNG of each lands in target/screens.
 * Not a test of its own (Surefire runs it only when asked: -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public Backend backend = new Backend();
    /**
     * Counts the screens shown so far. show() increments it before use, so the first screen is 1
     * and the PNG names sort in visit order.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        // Both permissions are granted before setup so WelcomeActivity has nothing to request and
        // can go on to start the next activity by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(activity);
        // Each pass waits for the current activity to start another one and builds that one from
        // the exact intent, so its extras carry over. The loop ends as soon as the new activity is
        // MainActivity.
        while (!(activity instanceof MainActivity)) {
            // An effectively final copy, so the lambda and the shadow lookup keep pointing at the
            // activity being left even after activity is reassigned.
            Activity from = activity;
            Backend.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(activity);
            ArrayList<View> guideEnd = new ArrayList<>();
            // Only a screen showing this text needs a click to move on. Screens without it start
            // the next activity themselves, and the loop just waits for that.
            activity.getWindow().getDecorView().findViewsWithText(guideEnd, "立即体验", View.FIND_VIEWS_WITH_TEXT);
            if (!guideEnd.isEmpty()) guideEnd.get(0).performClick();
        }
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        // Starts at 1 because the first tab is already showing when MainActivity opens, and the
        // loop above has already captured it.
        for (int i = 1; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            // Each round sleeps 50 ms of real time and runs 100 ms of looper time, giving about
            // half a second of wall time and a second of main-thread time per tab.
            for (int step = 0; step < 10; step++) { // lets the server's answers arrive and the frames draw
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            show(activity);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== Screen " + (++screen) + ": " + activity.getClass().getSimpleName() + " ==");
        System.out.println(String.join(" | ", texts));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Both sides are clamped to at least 1 because Bitmap.createBitmap rejects a zero size,
        // which a root that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first, so texts come out in layout order. A view that is not VISIBLE is
     * skipped along with its whole subtree, and an empty TextView adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each screen's texts stay on one printed line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
