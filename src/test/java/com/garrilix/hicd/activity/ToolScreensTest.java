/*
 * Covers PhoneBoostActivity in its phone-boost, CPU-cooler and power-saving functions, plus
 * WifiConnDeviceActivity and DeviceInfoDetailActivity. @Before routes AsyncTask work into the
 * background list, where it runs only when a test calls runBackground. That lets a test inspect a
 * screen while its scan is pending, then step it on through the main looper. Fake installed
 * packages feed the app scan. boostsTo checks the shared ending: the checked apps are stopped,
 * ResultActivity is started for the same function and the screen finishes. Controllers in opened
 * are torn down newest first after every test.
 */
package com.garrilix.hicd.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.net.wifi.WifiManager;
import android.os.*;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.bean.walk.BatteryChangeEvent;
import com.garrilix.common.utils.PopupDimens;
import com.garrilix.hicd.R;
import com.garrilix.hicd.constant.Config.FUNCTION;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.net.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import unnamed.SpUtils;

/** Each function of PhoneBoostActivity, WiFi devices and device info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ToolScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** AsyncTask work waits here until the test runs it. */
    private final List<Runnable> background = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void holdBackgroundWork() {
        // Once the executor is replaced, no AsyncTask runs on its own. A task submitted after
        // runBackground has emptied the list waits for the next call.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        PopupDimens.init(app); // as the start does
    }

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each task is removed before it runs, so tasks queued while one runs are also run by this
     * same loop.
     */
    private void runBackground() {
        while (!background.isEmpty()) background.remove(0).run();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void install(String label, int flags) {
        PackageInfo info = new PackageInfo();
        // The package name is the lowercased label, so install("Beta", 0) gives com.example.beta,
        // the name boostsTo expects.
        info.packageName = "com.example." + label.toLowerCase();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The flags mark a user or a system app. The phone-boost test shows that a FLAG_SYSTEM
        // package is left out of the list.
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the boost screen as the tools page does; its app scan waits. */
    private PhoneBoostActivity boost(FUNCTION function, String title, String button) {
        // A plain Activity is opened only to call PhoneBoostActivity.start and catch the intent it
        // builds, so the extras are exactly those of a real launch.
        Activity from = open(Activity.class, null);
        PhoneBoostActivity.start(from, function);
        PhoneBoostActivity activity = open(PhoneBoostActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals(title, text(activity, R.id.tv_toolbar));
        assertEquals(button, text(activity, R.id.tv_boost));
        return activity;
    }

    private static CheckBox row(Activity activity, int index) {
        // Rows are RecyclerView children, so only rows that were laid out can be reached. The
        // class's h1600dp height leaves room for all of them.
        return (CheckBox) ((RecyclerView) activity.findViewById(R.id.rcv_app)).getChildAt(index);
    }

    /** The number a scan view draws. */
    private static String number(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Scan views draw their number on the canvas rather than holding it in a TextView. So the
        // view is drawn, and the first text event is read back through the legacy canvas shadow.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0).text;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void boostsTo(PhoneBoostActivity activity, String lastStopped, long animation) {
        activity.findViewById(R.id.tv_boost).performClick();
        runBackground();
        // The ActivityManager shadow keeps only the last package passed to
        // killBackgroundProcesses, so lastStopped names the app that was stopped last.
        assertEquals(lastStopped, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // animation is the looper time the screen needs before it starts ResultActivity, and it
        // differs by function: 600, 300 or 0 ms in these tests.
        idle(animation);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The FUNCTION the boost screen was opened with must come back as the result intent's int
        // extra, mapped through FUNCTION.of.
        assertEquals(activity.getIntent().getSerializableExtra("data open boost screen"),
                FUNCTION.of(result.getIntExtra("data open result screen", 0)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneBoostListsUserAppsAndStopsTheCheckedOnes() {
        install("Zeta", 0);
        install("alpha", 0);
        install("Beta", 0);
        // A system app, which the list must leave out.
        install("Launcher", ApplicationInfo.FLAG_SYSTEM);
        PhoneBoostActivity activity = boost(FUNCTION.PHONE_BOOST, "手机加速", "一键加速");
        // back and the menu are refused while scanning
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("正在扫描,请稍等", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.id_menu_toolbar).performClick();
        // Null means no popup menu was created at all while the scan was running.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        runBackground();
        // 600 ms lets the scan's count animation finish before the numbers are read.
        idle(600);
        assertEquals("3", text(activity, R.id.tv_num_appskill));
        assertEquals("3", number(activity, R.id.rocketScanView));
        // Labels are sorted ignoring case, giving alpha, Beta, Zeta. Launcher is missing because
        // it is a system app.
        String[] sorted = {"alpha", "Beta", "Zeta"};
        for (int i = 0; i < 3; i++) {
            assertEquals(sorted[i], row(activity, i).getText().toString());
            assertTrue(row(activity, i).isChecked());
        }
        // Zeta unchecked: the checked apps are stopped in list order, Beta last; a second tap starts nothing
        row(activity, 2).performClick();
        activity.findViewById(R.id.tv_boost).performClick();
        // Beta is row 1, the last checked row, so it is the last package stopped.
        boostsTo(activity, "com.example.beta", 600);
        // boostsTo has already taken the one ResultActivity intent. Its own tap on tv_boost, after
        // the tap above, started no other.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void progressStaysAt99UntilTheScanEnds() {
        // 120 apps give 120 steps of at least 1 each, more than enough to reach 100. A shown 99
        // therefore proves a cap, not a short count.
        for (int i = 0; i < 120; i++) install("App" + i, 0);
        PhoneBoostActivity activity = boost(FUNCTION.PHONE_BOOST, "手机加速", "一键加速");
        // Runs what is already due on the main thread, so the scan task is queued before
        // runBackground runs it.
        idle(0);
        runBackground();
        // one step of 1 to 10 per app found
        for (int i = 0; i < 120; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // After all 120 steps the progress shows 99, even though the steps add up to at least 120.
        assertEquals("99", number(activity, R.id.rocketScanView));
        // One more main-thread task, the end of the scan, lifts the progress to 100.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("100", number(activity, R.id.rocketScanView));
        idle(600);
        // Once the animation ends, the view shows the app count, 120, instead of a percentage.
        assertEquals("120", number(activity, R.id.rocketScanView));
    }

    @Test
    public void cpuCoolerNeedsACheckedApp() {
        install("Game", 0);
        PhoneBoostActivity activity = boost(FUNCTION.CPU_COOLER, "CPU降温", "一键降温");
        View cpu = activity.findViewById(R.id.cpuScanView);
        assertEquals(View.VISIBLE, cpu.getVisibility());
        runBackground();
        // 1000 ms lets the CPU scan view's animation run out, after which the view is hidden.
        idle(1000);
        assertEquals(View.GONE, cpu.getVisibility());
        // Unchecking the only app leaves nothing selected, so Boost only shows a toast and starts
        // nothing.
        row(activity, 0).performClick();
        activity.findViewById(R.id.tv_boost).performClick();
        assertEquals("请至少选择一个应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(activity, 0).performClick();
        // The cooler needs no extra looper time before starting ResultActivity.
        boostsTo(activity, "com.example.game", 0);
    }

    @Test
    public void powerSavingShowsTheTemperatureAndItsMenuOpensAppSelect() {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 315 means 31.5 ℃.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        install("Music", 0);
        PhoneBoostActivity activity = boost(FUNCTION.POWER_SAVING, "超级省电", "一键省电");
        runBackground();
        idle(0);
        // 31.5 ℃ plus a drop of 4 to 9 tenths when no cleaning ran in the last five minutes
        int drop = SpUtils.getInt("KEY_DOWN_TEMPERATURE", 0);
        // The drop is random, so it is read back from SpUtils and checked against its 4 to 9
        // range. For example, 6 shows as (315 + 6) / 10.0 = 32.1.
        assertTrue(drop >= 4 && drop <= 9);
        assertEquals(String.format("%.1f", (315 + drop) / 10.0), number(activity, R.id.powerScanView));

        activity.findViewById(R.id.id_menu_toolbar).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // ShadowPopupMenu exposes the item listener, so the first item is clicked by calling that
        // listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent select = shadowOf(activity).getNextStartedActivity();
        // The first menu item opens AppSelectActivity in its IGNORE mode.
        assertEquals(AppSelectActivity.TYPE_SCREEN.IGNORE, select.getSerializableExtra("data type screen"));
        boostsTo(activity, "com.example.music", 300);
    }

    @Test
    public void wifiDevicesShowTheRouterFirstAndThisPhoneSecond() {
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo stores the address with its lowest byte first, which is why the hex reads
        // backwards from the dotted form.
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "我的手机");
        // The router comes with an empty name. This phone is not in the JSON; the screen adds it
        // using DEVICE_NAME.
        String devices = "[{\"mIp\":\"192.168.1.20\",\"mDeviceName\":\"未知设备\"},"
                + "{\"mIp\":\"192.168.1.30\",\"mDeviceName\":\"PC-1\"},{\"mIp\":\"192.168.1.1\",\"mDeviceName\":\"\"}]";
        Activity activity = open(WifiConnDeviceActivity.class,
                new Intent(app, WifiConnDeviceActivity.class).putExtra("DeviceInfos", devices));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The router, matched by the gateway address, comes first, this phone second, then the
        // other devices. Rows are checked with startsWith, so each may show more text after the
        // name and address.
        String[] titles = {"路由器\n192.168.1.1", "我的手机", "PC-1\n192.168.1.30", "未知设备\n192.168.1.20"};
        // Each kind of row gets its own icon: router, phone, PC and generic.
        int[] icons = {R.mipmap.shebei_icon_lyq, R.mipmap.shebei_icon_phone, R.mipmap.shebei_icon_pc, R.mipmap.shebei_icon_tongyong};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            String shown = ((TextView) row.findViewById(R.id.titleTv)).getText().toString();
            assertTrue(shown, shown.startsWith(titles[i]));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iconIv)).getDrawable()).getCreatedFromResId());
        }
        // a scan that found nothing lists this phone alone
        RecyclerView empty = open(WifiConnDeviceActivity.class,
                new Intent(app, WifiConnDeviceActivity.class).putExtra("DeviceInfos", "[]")).findViewById(R.id.recyclerView);
        assertEquals(1, empty.getChildCount());
        assertTrue(((TextView) empty.getChildAt(0).findViewById(R.id.titleTv)).getText().toString().startsWith("我的手机"));
    }

    @Test
    public void deviceInfoShowsThePhoneNetworkHardwareAndUptime() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "我的手机");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4,000,000,000 bytes must show as 4.00 GB, which means dividing by 1000³. Dividing by
        // 1024³ would give 3.73.
        memory.totalMem = 4_000_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 30,000,000 blocks of 4096 bytes (114 GiB), 30 GiB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 30_000_000, 7_864_320, 7_864_320);
        // up for 1 day, 0 hours, 5 minutes and 30 seconds
        ShadowSystemClock.advanceBy(Duration.ofMillis(86_400_000L + 330_000L - SystemClock.elapsedRealtime()));

        Activity activity = open(DeviceInfoDetailActivity.class, new Intent(app, DeviceInfoDetailActivity.class));
        idle(0);
        int[] ids = {R.id.tvPhoneName, R.id.tvPhoneAndroidVer, R.id.tvNetworkType, R.id.tvSubnetMask, R.id.tvRunMemory,
                R.id.tvBatteryPower, R.id.tvBatteryTemperature, R.id.tvBatteryVoltage, R.id.tvPhoneStore, R.id.tvUseMemory,
                R.id.tvTurnedOnTime};
        String[] shown = {"我的手机", "Android 15", "WIFI", netmaskOfFirstIpv4(), "4.00 GB", "80%", "31.5℃", "4.1V",
                "30G可用；114G总共", "73%", "1天5分钟"}; // zero parts and seconds are left out
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(activity, ids[i]));
        // The boot time shown must equal the wall clock minus elapsed realtime, within two
        // seconds.
        long boot = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(activity, R.id.tvLastBootTime)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - SystemClock.elapsedRealtime() - boot) < 2000);
        assertTrue(Integer.parseInt(text(activity, R.id.tvCoreNum)) > 0);

        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Posting a BatteryChangeEvent makes the page refresh, and the uptime then includes the
        // extra hour: 1天1小时5分钟.
        EventBus.getDefault().post(new BatteryChangeEvent(true, 1));
        idle(0);
        assertEquals("1天1小时5分钟", text(activity, R.id.tvTurnedOnTime));
        assertEquals("充电中", text(activity, R.id.tvBatteryStatus));
        // a battery-changed broadcast's charging status shows too
        EventBus.getDefault().post(new BatteryChangeEvent(true, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The last event posted wins, so CHARGING arriving after DISCHARGING leaves the charging
        // label showing.
        EventBus.getDefault().post(new BatteryChangeEvent(true, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(0);
        assertEquals("充电中", text(activity, R.id.tvBatteryStatus));

        // a network change arrives on a binder thread; the label follows it on the main thread
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), cellular);
        Throwable[] thrown = new Throwable[1];
        // The callbacks run on a separate thread. Any throwable is kept in thrown and must still
        // be null after join.
        Thread binder = new Thread(() -> {
            try {
                for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                    callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), cellular);
                }
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        binder.start();
        binder.join();
        // Runs whatever the callback posted to the main thread, which is where the label is
        // expected to change.
        idle(0);
        assertNull(thrown[0]);
        assertEquals("移动网络", text(activity, R.id.tvNetworkType));

        // the page's view made again is filled again
        androidx.fragment.app.FragmentManager fragments = ((DeviceInfoDetailActivity) activity).getSupportFragmentManager();
        androidx.fragment.app.Fragment page = fragments.findFragmentById(R.id.content);
        // Detaching and then attaching destroys and recreates the fragment's view. The new views
        // must show the current values, including the cellular label set above.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertEquals("我的手机", text(activity, R.id.tvPhoneName));
        assertEquals("移动网络", text(activity, R.id.tvNetworkType));
    }

    /** The mask for the prefix length of the first IPv4 address on an interface that is up and not loopback. */
    private static String netmaskOfFirstIpv4() throws Exception {
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Only interfaces that are up and not loopback are searched. Any other interface
            // yields an empty list and is passed over.
            for (InterfaceAddress address : face.isUp() && !face.isLoopback() ? face.getInterfaceAddresses() : new ArrayList<InterfaceAddress>()) {
                // Four-byte addresses are IPv4, so IPv6 ones are skipped.
                if (address.getAddress().getAddress().length != 4) continue;
                long mask = (0xFFFFFFFFL << (32 - address.getNetworkPrefixLength())) & 0xFFFFFFFFL;
                return (mask >> 24) + "." + (mask >> 16 & 255) + "." + (mask >> 8 & 255) + "." + (mask & 255);
            }
        }
        // Returned when no interface that is up and not loopback has an IPv4 address.
        return "0.0.0.0";
    }
}
