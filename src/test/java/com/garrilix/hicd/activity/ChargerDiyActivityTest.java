/*
 * Opens ChargerDiyActivity in each power mode, checks the values its screen shows, taps Boost and
 * reads back what reached the system settings, the Bluetooth adapter and the audio service. The
 * final fields hold the services that assertApplied reads. Each controller that open() builds is
 * kept in opened and torn down, newest first, after every test. A class-wide AudioManager shadow
 * stores the vibrate setting so Boost's write can be read back. Custom mode's switches and light
 * are saved in SpUtils, which the second half of customModeSavesItsSwitchesAndAppliesThem relies
 * on.
 */
package com.garrilix.hicd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrilix.hicd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpUtils;

/** Each power mode's screen shows its values and Boost applies them through the system services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChargerDiyActivityTest.VibrateSettingAudioManager.class)
public class ChargerDiyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver settings = app.getContentResolver();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds the controllers opened by open(). closeAll destroys them so no screen outlives its
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Robolectric's AudioManager drops the vibrate setting; this one keeps it as the audio service does. */
    @Implements(AudioManager.class)
    public static class VibrateSettingAudioManager extends ShadowAudioManager {
        /**
         * The starting value is neither VIBRATE_SETTING_OFF nor VIBRATE_SETTING_ON, the two values
         * the tests expect, so a passing assertion shows that Boost actually wrote the setting.
         */
        private int vibrate = AudioManager.VIBRATE_SETTING_ONLY_SILENT;

        @Implementation
        protected void setVibrateSetting(int type, int setting) {
            // The type is ignored: one value serves every vibrate type. That is enough because the
            // tests only read VIBRATE_TYPE_RINGER.
            vibrate = setting;
        }

        @Implementation
        protected int getVibrateSetting(int type) {
            return vibrate;
        }
    }

    @Before
    public void grants() {
        // BLUETOOTH_CONNECT is granted by default, and a test that needs the refused path revokes
        // it itself. Notification policy access is granted as well, since Android can refuse some
        // ringer-mode changes without it.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    @After
    public void closeAll() {
        // Runs in reverse order of opening, so the newest screen is torn down first.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    private ChargerDiyActivity open(String mode) {
        ActivityController<ChargerDiyActivity> controller = Robolectric.buildActivity(ChargerDiyActivity.class,
                new Intent(app, ChargerDiyActivity.class).putExtra("PowerModeType", mode)).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(ChargerDiyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Boost is expected to finish the screen at once. The one case that waits for a permission
     * answer clicks tv_boost directly instead of calling this.
     */
    private static void boost(ChargerDiyActivity activity) {
        activity.findViewById(R.id.tv_boost).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Brightness is compared on the 0 to 255 scale as percent × 255 / 100, rounded. For example,
     * 30% gives 76.5 → 77 and 5% gives 12.75 → 13. timeout is in milliseconds, as
     * SCREEN_OFF_TIMEOUT stores it.
     */
    private void assertApplied(int percent, int timeout, boolean bluetoothOn, int ringer, int vibrate) throws Exception {
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(Math.round(percent * 255 / 100f), Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(timeout, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(bluetoothOn, bluetooth.isEnabled());
        assertEquals(ringer, audio.getRingerMode());
        assertEquals(vibrate, audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
    }

    @Test
    public void superStandbyShowsAndAppliesItsValues() throws Exception {
        // Bluetooth starts on, so the false expected after Boost shows that this mode switched it
        // off.
        shadowOf(bluetooth).setEnabled(true);
        ChargerDiyActivity activity = open("超长待机模式");
        assertEquals("超长待机模式", text(activity, R.id.tv_toolbar));
        assertEquals("30%", text(activity, R.id.tv_light));
        assertEquals("15S", text(activity, R.id.tv_lock));
        // The brightness seekbar is disabled in this fixed mode, so only custom mode lets the
        // light be changed.
        assertFalse(activity.findViewById(R.id.bubble_seekbar).isEnabled());
        assertEquals("关闭", text(activity, R.id.sw_sound));
        assertEquals("关闭", text(activity, R.id.sw_bluetooth));
        boost(activity);
        assertApplied(30, 15000, false, AudioManager.RINGER_MODE_VIBRATE, AudioManager.VIBRATE_SETTING_OFF);
    }

    @Test
    public void sleepModeAppliesItsValues() throws Exception {
        shadowOf(bluetooth).setEnabled(true);
        ChargerDiyActivity activity = open("睡眠模式");
        assertEquals("5%", text(activity, R.id.tv_light));
        boost(activity);
        assertApplied(5, 30000, false, AudioManager.RINGER_MODE_VIBRATE, AudioManager.VIBRATE_SETTING_OFF);
    }

    @Test
    public void eyeCareModeAppliesItsValues() throws Exception {
        shadowOf(bluetooth).setEnabled(true);
        // The ringer starts silent, so RINGER_MODE_NORMAL after Boost shows that eye-care mode
        // turned the sound on.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ChargerDiyActivity activity = open("护眼模式");
        assertEquals("开启", text(activity, R.id.sw_sound));
        boost(activity);
        assertApplied(50, 30000, false, AudioManager.RINGER_MODE_NORMAL, AudioManager.VIBRATE_SETTING_OFF);
    }

    @Test
    public void boostClosesUnlessItAsksForTheBluetoothPermission() {
        // With BLUETOOTH_CONNECT denied, a mode that only turns Bluetooth off still finishes at
        // once.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(bluetooth).setEnabled(true);
        boost(open("睡眠模式"));
        // custom mode turning Bluetooth on asks first and waits for the answer
        shadowOf(bluetooth).setEnabled(false);
        ChargerDiyActivity custom = open("自定义模式");
        custom.findViewById(R.id.tv_boost).performClick();
        assertFalse(custom.isFinishing());
        // 100 is the request code of the Bluetooth permission request. The screen stays open while
        // that request is pending.
        assertEquals(100, shadowOf(custom).getLastRequestedPermission().requestCode);
        // a phone without Bluetooth
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Once Bluetooth is unsupported, both modes finish at once even though the permission is
        // still denied.
        boost(open("自定义模式"));
        boost(open("护眼模式"));
    }

    @Test
    public void customModeSavesItsSwitchesAndAppliesThem() throws Exception {
        ChargerDiyActivity activity = open("自定义模式");
        View bluetoothSwitch = activity.findViewById(R.id.sw_bluetooth);
        View sound = activity.findViewById(R.id.sw_sound);
        View touch = activity.findViewById(R.id.sw_touch);
        View vibration = activity.findViewById(R.id.sw_vibration);
        // These are custom mode's values on a fresh start: Bluetooth, sound and vibration are
        // selected, touch is not, and the light is at 50%.
        assertTrue(bluetoothSwitch.isSelected() && sound.isSelected() && !touch.isSelected() && vibration.isSelected());
        assertEquals("50%", text(activity, R.id.tv_light));
        sound.performClick();
        touch.performClick();
        View seek = activity.findViewById(R.id.bubble_seekbar);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at 80% of the seekbar's width moves it. The resulting percent
        // depends on the view's geometry, so the test reads it back from tv_light instead of
        // expecting a fixed number.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seek.getWidth() * 0.8f, 1, 0));
        String light = text(activity, R.id.tv_light);
        int percent = Integer.parseInt(light.replace("%", ""));
        assertTrue(percent > 50);
        boost(activity);
        // Each default passed to SpUtils is the opposite of the expected value, so a key that was
        // never saved fails the assertion.
        assertFalse(SpUtils.getBoolean("KEY_SET_BOOST_SOUND", true));
        assertTrue(SpUtils.getBoolean("KEY_SET_BOOST_TOUCH", false));
        assertEquals(percent, SpUtils.getInt("KEY_SET_BOOST_LIGHT", 0));
        // Bluetooth comes on because its switch stayed selected while the adapter was off. With
        // sound off and vibration on, the ringer becomes RINGER_MODE_VIBRATE and the vibrate
        // setting becomes VIBRATE_SETTING_ON.
        assertApplied(percent, 30000, true, AudioManager.RINGER_MODE_VIBRATE, AudioManager.VIBRATE_SETTING_ON);

        // reopened, the switches and the light come back as saved, and Boost applies them again
        shadowOf(bluetooth).setEnabled(true);
        activity = open("自定义模式");
        // Turning Bluetooth off on the reopened screen checks that this switch is saved too, under
        // KEY_SET_BOOST_BLUETOOTH.
        activity.findViewById(R.id.sw_bluetooth).performClick();
        assertFalse(activity.findViewById(R.id.sw_sound).isSelected());
        assertTrue(activity.findViewById(R.id.sw_touch).isSelected());
        assertEquals(light, text(activity, R.id.tv_light));
        boost(activity);
        assertFalse(SpUtils.getBoolean("KEY_SET_BOOST_BLUETOOTH", true));
        // Only Bluetooth differs from the first Boost: it is now expected off, and everything else
        // matches the first Boost's values.
        assertApplied(percent, 30000, false, AudioManager.RINGER_MODE_VIBRATE, AudioManager.VIBRATE_SETTING_ON);
    }
}
