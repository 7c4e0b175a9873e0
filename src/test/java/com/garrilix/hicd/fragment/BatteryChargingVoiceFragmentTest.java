/*
 * Opens MainActivity's fifth tab, the charging voices, and waits for the five voices the server
 * lists. ShadowMediaPlayer hooks record every MediaPlayer the app creates, so each player's data
 * source and state can be checked. A row tap previews a voice and a second tap pauses it. The
 * tvUse button stores at most one chosen URL under KEY_BATTERY_CHARGING_VOICE in SpUtils, and its
 * label toggles between "取消" and "设置". An ACTION_POWER_CONNECTED broadcast plays the stored voice,
 * or nothing when none is stored. The steps must keep their order, because the player count builds
 * up from step to step.
 */
package com.garrilix.hicd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.hicd.Backend;
import com.garrilix.hicd.R;
import com.garrilix.hicd.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.SpUtils;

/** Charging voices from the server, preview play/pause, choose/clear, and the chosen voice on charging. */
@RunWith(RobolectricTestRunner.class)
public class BatteryChargingVoiceFragmentTest {
    /**
     * Also supplies backend.server, whose base URL prefixes every voice URL.
     */
    @Rule
    public Backend backend = new Backend();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what a test opened, so no screen stays registered on EventBus for the next test. */
    @After
    public void closeAll() {
        // Destroys in lifecycle order each activity the test added to opened.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    /**
     * Idles the looper first so a preceding click and any rebinding it caused have applied before
     * the label is read.
     */
    private static String use(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvUse)).getText().toString();
    }

    /**
     * Idles first so the row at position is bound before its tvUse is clicked.
     */
    private static void tapUse(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvUse).performClick();
    }

    @Test
    public void previewChooseClearAndPlayOnCharging() {
        // Every MediaPlayer the code under test creates, in creation order; the index is used as a
        // count below.
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 3000 ms duration with a 100 ms preparation delay, so an
        // asynchronous prepare finishes once the looper has been advanced past 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Row n holds voice_(n+1).mp3; for example row 0 is voice_1.mp3 and row 3 is voice_4.mp3.
        String voice = backend.server.getBaseUrl() + "media/voice_";

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        RecyclerView list = main.findViewById(R.id.rvBatteryChargingVoice);
        // Row 3 must be bound because it is chosen later.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(3) != null);

        // a tap previews the voice, a second tap pauses it
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // 500 ms is past the 100 ms preparation delay, so the preview player can be started before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(voice + "1.mp3"), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        // The second tap pauses the same player rather than creating another one.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());

        // at most one row is in use; "取消" clears the choice
        tapUse(list, 1);
        // Choosing row 1 stores its full URL.
        assertEquals(voice + "2.mp3", SpUtils.getString("KEY_BATTERY_CHARGING_VOICE", ""));
        assertEquals("取消", use(list, 1));
        // Choosing row 2 replaces the stored URL and sets row 1 back to "设置", so only one row is
        // ever in use.
        tapUse(list, 2);
        assertEquals(voice + "3.mp3", SpUtils.getString("KEY_BATTERY_CHARGING_VOICE", ""));
        assertEquals("取消", use(list, 2));
        assertEquals("设置", use(list, 1));
        // Tapping the row already in use clears the stored value.
        tapUse(list, 2);
        assertEquals("", SpUtils.getString("KEY_BATTERY_CHARGING_VOICE", ""));
        assertEquals("设置", use(list, 2));

        // power connected plays the chosen voice, and nothing when none is chosen
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // With no voice stored, the broadcast creates no player, so the count stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, players.size());
        // Choosing row 3 stores voice_4.mp3 before the next power-connected broadcast.
        tapUse(list, 3);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(voice + "4.mp3"), shadowOf(players.get(1)).getDataSource());
        assertTrue(players.get(1).isPlaying());
        // By this point the preview player is in END, the state that release() leaves.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // after the page's view is made again, a tap previews on a new player
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("page4");
        // Detach and attach rebuild the view of the page tagged "page4" while keeping the
        // fragment.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView again = main.findViewById(R.id.rvBatteryChargingVoice);
        // The new list is only usable once its adapter is set and row 0 is bound.
        Backend.waitUntil(() -> again.getAdapter() != null && again.findViewHolderForAdapterPosition(0) != null);
        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A third player shows that the rebuilt view previews on a newly created MediaPlayer.
        assertEquals(3, players.size());
        assertTrue(players.get(2).isPlaying());
    }
}
