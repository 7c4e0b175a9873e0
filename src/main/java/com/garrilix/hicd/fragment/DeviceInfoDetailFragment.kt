/*
 * Shows a device information screen: phone name and Android version, network type, IP address and
 * subnet mask, CPU ABI and core count, total RAM, storage use, battery level, temperature, voltage
 * and charging state, and uptime with boot time. onCreateView inflates the layout into rootView.
 * onViewCreated then registers a default-network callback and an EventBus subscriber before
 * setupViews fills the labels once. After that, three sources refresh the labels: the network
 * callback re-reads type and mask on the main thread, battery events refresh uptime and charging
 * text, and onResume re-reads network and charging state. onDestroyView undoes both registrations.
 */
package com.garrilix.hicd.fragment

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.walk.BatteryChangeEvent
import com.garrilix.hicd.utils.NetworkUtils
import com.garrilix.common.utils.PopupDimens
import com.garrilix.common.utils.ThrottleUtils
import com.garrilix.hicd.R
import com.garrilix.hicd.activity.ToolUserActivity
import com.garrilix.hicd.utils.BatteryUtils

import java.io.File
import java.io.FileFilter
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.DelayedTask
import unnamed.LogUtils
import unnamed.ThreadHelper

/**
 * Acts as its own click listener, and onClick routes only the settings icon, which opens
 * ToolUserActivity.
 */
class DeviceInfoDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Any other view id falls through the when and does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivDeviceSetting -> startActivity(Intent(activity, ToolUserActivity::class.java))
        }
    }

    /**
     * Set in onCreateView. Each view getter looks its view up in rootView on every access, so a
     * view created again is the one that gets filled.
     */
    var rootView: View? = null
        /**
         * Only onCreateView assigns it. Until then every getter below yields null, so each
         * safe-call write is skipped.
         */
        private set
    /**
     * Each getter calls findViewById on every read, so a method that reads the same label twice
     * looks it up twice. An id missing from fragment_device_info_detail gives null, and the write
     * is skipped.
     */
    private val view4 get() = rootView?.findViewById<View>(R.id.view4)
    private val view3 get() = rootView?.findViewById<View>(R.id.view3)
    private val view2 get() = rootView?.findViewById<View>(R.id.view2)
    private val tvBatteryVoltage get() = rootView?.findViewById<TextView>(R.id.tvBatteryVoltage)
    private val llBatteryVoltage get() = rootView?.findViewById<LinearLayout>(R.id.llBatteryVoltage)
    private val tvBatteryTemperature get() = rootView?.findViewById<TextView>(R.id.tvBatteryTemperature)
    private val llBatteryTemperature get() = rootView?.findViewById<LinearLayout>(R.id.llBatteryTemperature)
    private val tvBatteryPower get() = rootView?.findViewById<TextView>(R.id.tvBatteryPower)
    private val llBatteryPower get() = rootView?.findViewById<LinearLayout>(R.id.llBatteryPower)
    private val tvBatteryStatus get() = rootView?.findViewById<TextView>(R.id.tvBatteryStatus)
    private val llBatteryStatus get() = rootView?.findViewById<LinearLayout>(R.id.llBatteryStatus)
    private val tvBatteryInformation get() = rootView?.findViewById<TextView>(R.id.tvBatteryInformation)
    private val tvPhoneStore get() = rootView?.findViewById<TextView>(R.id.tvPhoneStore)
    private val llPhoneStore get() = rootView?.findViewById<LinearLayout>(R.id.llPhoneStore)
    private val tvRunMemory get() = rootView?.findViewById<TextView>(R.id.tvRunMemory)
    private val llRunMemory get() = rootView?.findViewById<LinearLayout>(R.id.llRunMemory)
    private val tvCoreNum get() = rootView?.findViewById<TextView>(R.id.tvCoreNum)
    private val llCoreNum get() = rootView?.findViewById<LinearLayout>(R.id.llCoreNum)
    private val tvCpuType get() = rootView?.findViewById<TextView>(R.id.tvCpuType)
    private val llCpuType get() = rootView?.findViewById<LinearLayout>(R.id.llCpuType)
    private val tvHardwareInformation get() = rootView?.findViewById<TextView>(R.id.tvHardwareInformation)
    private val tvSubnetMask get() = rootView?.findViewById<TextView>(R.id.tvSubnetMask)
    private val llSubnetMask get() = rootView?.findViewById<LinearLayout>(R.id.llSubnetMask)
    private val tvIPAddress get() = rootView?.findViewById<TextView>(R.id.tvIPAddress)
    private val llIPAddress get() = rootView?.findViewById<LinearLayout>(R.id.llIPAddress)
    private val tvNetworkType get() = rootView?.findViewById<TextView>(R.id.tvNetworkType)
    private val llNetworkType get() = rootView?.findViewById<LinearLayout>(R.id.llNetworkType)
    private val tvNetworkInformation get() = rootView?.findViewById<TextView>(R.id.tvNetworkInformation)
    private val tvTurnedOnTime get() = rootView?.findViewById<TextView>(R.id.tvTurnedOnTime)
    private val llTurnedOnTime get() = rootView?.findViewById<LinearLayout>(R.id.llTurnedOnTime)
    private val tvLastBootTime get() = rootView?.findViewById<TextView>(R.id.tvLastBootTime)
    private val llLastBootTime get() = rootView?.findViewById<LinearLayout>(R.id.llLastBootTime)
    private val tvBasicInformation get() = rootView?.findViewById<TextView>(R.id.tvBasicInformation)
    private val tvRemainingMemory get() = rootView?.findViewById<TextView>(R.id.tvRemainingMemory)
    private val tvUseMemory get() = rootView?.findViewById<TextView>(R.id.tvUseMemory)
    private val tvPhoneAndroidVer get() = rootView?.findViewById<TextView>(R.id.tvPhoneAndroidVer)
    private val tvPhoneName get() = rootView?.findViewById<TextView>(R.id.tvPhoneName)
    private val ivPhone get() = rootView?.findViewById<ImageView>(R.id.ivPhone)
    private val ivTopBg get() = rootView?.findViewById<ImageView>(R.id.ivTopBg)


    /**
     * The view id is ivDeviceSetting, the same id onClick checks.
     */
    private val ivSetting get() = rootView?.findViewById<ImageView>(R.id.ivDeviceSetting)

    /**
     * Lazy, so the service is fetched on first use in onViewCreated, when the fragment is
     * attached. The non-null cast needs activity to be present at that moment. The same instance
     * is used for unregistering in onDestroyView.
     */
    private val connectivityManager by lazy {
        activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    // The callbacks arrive on a binder thread, so the labels are updated on the main thread.
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Runs for every capability change on the default network with no throttle, unlike the two
        // loss callbacks below.
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            LogUtils.d(TAG, "network_status_change:onCapabilitiesChanged")
            activity?.runOnUiThread {
                updateNetworkType()
                updateSubnetMask()
            }
        }

        override fun onLost(network: Network) {
            // Returns before logging when ThrottleUtils denies this key for the 800 value.
            // onUnavailable uses a different key, so the two callbacks are throttled separately.
            if (!ThrottleUtils.isAllowed("network_status_onLost", 800)) return // 防抖
            LogUtils.d(TAG, "network_status_change:onLost")
            activity?.runOnUiThread {
                updateNetworkType()
                updateSubnetMask()
            }
        }

        override fun onUnavailable() {
            if (!ThrottleUtils.isAllowed("network_status_onUnavailable", 800)) return // 防抖
            LogUtils.d(TAG, "network_status_change:onUnavailable")
            activity?.runOnUiThread {
                updateNetworkType()
                updateSubnetMask()
            }
        }
    }
    // 只接受 cpu 后跟数字的目录名（cpu0、cpu1 ...）
    private val cpuDirFilter: FileFilter = object : FileFilter {
        // The bare name cpu passes because the loop from index 3 runs zero times. Names such as
        // cpufreq or cpuidle fail on their first non-digit. For example, cpu12 is accepted and
        // cpu1a is rejected.
        override fun accept(pathname: File): Boolean {
            val name = pathname.name
            if (name.startsWith("cpu")) {
                for (i in 3 until name.length) {
                    if (name[i] < '0' || name[i] > '9') {
                        return false
                    }
                }
                return true
            }
            return false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        ivSetting?.setOnClickListener(this)
        tvPhoneName?.text = PopupDimens.getDeviceName()
        tvPhoneAndroidVer?.text = "Android ${Build.VERSION.RELEASE}"
        updateNetworkType()
        // The local IP is read inside a DelayedTask handed to ThreadHelper.runOnMain rather than
        // inline. tvIPAddress is looked up again when the task runs.
        ThreadHelper.runOnMain(object : DelayedTask {
            override fun run() {
                tvIPAddress?.text = NetworkUtils.getLocalIp()
            }
        })
        updateSubnetMask()

        // The first entry of SUPPORTED_ABIS is the device's preferred ABI, such as arm64-v8a.
        tvCpuType?.text = Build.SUPPORTED_ABIS[0]
        tvCoreNum?.text = getCpuCoreCount().toString()
        tvRunMemory?.text = getTotalMemory()
        // The level gets a percent sign appended, so 87 shows as 87%.
        tvBatteryPower?.text = BatteryUtils.getBatteryLevel(activity).toString() + "%"
        // The reading is divided by 10.0, so 315 shows as 31.5℃. String.format uses the default
        // locale, so the decimal separator can be a comma.
        tvBatteryTemperature?.text = String.format(
            "%.1f℃",
            BatteryUtils.getBatteryTemperature(context) / 10.0
        )
        // The reading is divided by 1000.0 and rounded to one decimal, so 4213 shows as 4.2V.
        tvBatteryVoltage?.text = String.format(
            "%.1fV",
            BatteryUtils.getBatteryVoltage(context) / 1000.0
        )

        updateStorageInfo()
        updateUptimeAndBootTime()
    }

    /**
     * Sets the top prefixLength bits by shifting all ones left, then takes bytes from lowest to
     * highest and stores them back to front. Example: prefix 24 gives 0xFFFFFF00, whose bytes
     * 0,255,255,255 reverse into 255.255.255.0. Prefix 0 shifts by 32, which Int takes mod 32, so
     * it leaves all ones and yields 255.255.255.255.
     */
    private fun prefixToNetmask(prefixLength: Int): String {
        val mask = -1 shl (32 - prefixLength)
        val maskParts = IntArray(4)
        for (i in 0..3) {
            // shr keeps the sign bit, but masking with 0xFF keeps each part in 0..255.
            val part = mask shr (i * 8) and 0xFF
            maskParts[3 - i] = part
        }
        return maskParts[0].toString() + "." + maskParts[1] + "." + maskParts[2] + "." + maskParts[3]
    }

    /**
     * Returns the mask of the first IPv4 address on the first interface that is up and not
     * loopback, in the order NetworkInterface enumerates them. IPv6 addresses are skipped. With no
     * match, or on a SocketException, it returns 0.0.0.0.
     */
    private fun getSubnetMask(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (!networkInterface.isUp || networkInterface.isLoopback) {
                    continue
                }
                for (interfaceAddress in networkInterface.interfaceAddresses) {
                    if (interfaceAddress.address is Inet4Address) {
                        return prefixToNetmask(interfaceAddress.networkPrefixLength.toInt())
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return "0.0.0.0"
    }

    /**
     * Splits milliseconds into whole days, hours and minutes, drops seconds, and appends only
     * non-zero units. Example: 90,061,000 ms leaves 3,661,000 after one day, then 61,000 after one
     * hour, giving 1天1小时1分钟. Under one minute the result is an empty string.
     */
    private fun formatDuration(duration: Long): String {
        // 定义常量
        val MILLISECONDS_PER_SECOND = 1000L
        val MILLISECONDS_PER_MINUTE = 60 * MILLISECONDS_PER_SECOND
        val MILLISECONDS_PER_HOUR = 60 * MILLISECONDS_PER_MINUTE
        val MILLISECONDS_PER_DAY = 24 * MILLISECONDS_PER_HOUR

        // 转换毫秒数为天、小时和分钟
        val days = duration / MILLISECONDS_PER_DAY
        val hours = (duration - days * MILLISECONDS_PER_DAY) / MILLISECONDS_PER_HOUR
        val minutes =
            (duration - days * MILLISECONDS_PER_DAY - hours * MILLISECONDS_PER_HOUR) / MILLISECONDS_PER_MINUTE

        val sb = StringBuffer()
        if (days > 0) {
            sb.append(days.toString() + "天")
        }
        if (hours > 0) {
            sb.append(hours.toString() + "小时")
        }
        if (minutes > 0) {
            sb.append(minutes.toString() + "分钟")
        }
        return sb.toString()
    }

    /**
     * Reads totalMem from ActivityManager.MemoryInfo and lets Formatter.formatFileSize pick the
     * unit. The non-null cast needs the fragment to be attached.
     */
    private fun getTotalMemory(): String {
        val am = activity?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memoryInfo)
        return Formatter.formatFileSize(activity, memoryInfo.totalMem)
    }

    /**
     * Counts the cpuN directories under /sys/devices/system/cpu with cpuDirFilter. On API 10 and
     * below it returns 1 without looking. If listing is denied, or listFiles gives null and .size
     * throws, the catch leaves cores at 0.
     */
    private fun getCpuCoreCount(): Int {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1
        }
        var cores = 0
        try {
            cores = File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).size
        } catch (e: SecurityException) {
        } catch (e: NullPointerException) {
        }
        return cores
    }

    @SuppressLint("SimpleDateFormat")
    private fun updateUptimeAndBootTime() {
        // 手机开机到现在的时间，单位为毫秒
        val timeSinceBootStart = SystemClock.elapsedRealtime()

        // 将启动时间格式化为日期时间字符串
        val lastBootTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() - timeSinceBootStart))

        tvTurnedOnTime?.text = formatDuration(timeSinceBootStart)
        tvLastBootTime?.text = lastBootTime
    }

    private fun updateSubnetMask() {
        tvSubnetMask?.text = getSubnetMask()
    }

    /**
     * activity is passed as is, so a detached fragment hands null to PopupDimens.getNetworkType.
     */
    private fun updateNetworkType() {
        tvNetworkType?.text = PopupDimens.getNetworkType(activity)
    }


    companion object {
        private const val TAG = "DeviceInfoDetailFragment"
    }

    @SuppressLint("SetTextI18n")
    private fun updateStorageInfo() {
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.absolutePath)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        val totalStorage = totalBlocks * blockSize / 1024 / 1024 / 1024
        val availableStorage = availableBlocks * blockSize / 1024 / 1024 / 1024
        tvRemainingMemory?.text = "${availableStorage}G "
        // Guards the division, because storage under 1 GiB truncates to 0, and that case shows
        // 100%.
        if (totalStorage <= 0) {
            tvUseMemory?.text = "100%"
        } else {
            val percent = (totalStorage - availableStorage) * 100 / totalStorage
            tvUseMemory?.text = "${percent.toInt()}%"
        }
        tvPhoneStore?.text = "${availableStorage}G可用；${totalStorage}G总共"
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onBatteryChangeEvent(event: BatteryChangeEvent?) {
        if (event?.isBatteryChanging() == true) {
            tvTurnedOnTime?.text = formatDuration(SystemClock.elapsedRealtime())
            // 1 is power connected; a battery-changed broadcast carries the platform's status.
            if (event.status == 1 || event.status == BatteryManager.BATTERY_STATUS_CHARGING) {
                tvBatteryStatus?.text = "充电中"
            }
            if (event.status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                tvBatteryStatus?.text = "放电中"
            }
        }
    }

    /**
     * Inflates without attaching to container and keeps the view in rootView so the getters can
     * find the labels.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_device_info_detail, container, false)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so each created view has one registration
        // of this callback object.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        // The isRegistered check stops a repeated onViewCreated from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setupViews()
    }


    override fun onDestroyView() {
        // connectivityManager is already initialized here because onViewCreated read it, and the
        // same callback object is removed.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        // Re-reads state that may have changed while the fragment was paused.
        // BatteryUtils.isCharging always picks one of the two status texts, so the label is set
        // even when no battery event has arrived.
        super.onResume()
        updateNetworkType()
        updateSubnetMask()
        if (BatteryUtils.isCharging(context)) {
            tvBatteryStatus?.text = "充电中"
        } else {
            tvBatteryStatus?.text = "放电中"
        }
    }

}
