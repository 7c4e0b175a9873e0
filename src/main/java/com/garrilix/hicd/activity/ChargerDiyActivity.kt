/*
 * Screen that applies one of four charging power modes, picked by the "PowerModeType" intent
 * extra, to screen brightness, screen timeout, Bluetooth, the ringer and vibration. initViews
 * wires the click listeners, shows the mode's preset values through restoreSwitchStates and then
 * attaches the brightness seek bar listener. The switches only store their state under the
 * KEY_SET_BOOST_* keys. Those stored flags and the saved brightness are read back when the custom
 * mode is restored and when Boost runs applyPowerMode. Boost then closes the screen, unless a
 * Bluetooth permission request is pending, in which case onRequestPermissionsResult closes it.
 */
package com.garrilix.hicd.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.common.base.BaseFragmentActivity
import com.garrilix.hicd.R
import com.garrilix.hicd.utils.BrightnessUtils
import com.garrilix.hicd.utils.ScreenTimeoutUtils
import com.xw.repo.BubbleSeekBar
import unnamed.SpUtils

class ChargerDiyActivity : BaseFragmentActivity(), View.OnClickListener {
    /**
     * Views are looked up lazily on first access, so none of these may be touched before
     * setContentView runs in onCreate.
     */
    private val tvBoost by lazy { findViewById<TextView>(R.id.tv_boost) }
    private val swVibration by lazy { findViewById<TextView>(R.id.sw_vibration) }
    private val llVibration by lazy { findViewById<LinearLayout>(R.id.ll_vibration) }
    private val swTouch by lazy { findViewById<TextView>(R.id.sw_touch) }
    private val llTouch by lazy { findViewById<LinearLayout>(R.id.ll_touch) }
    private val swSound by lazy { findViewById<TextView>(R.id.sw_sound) }
    private val llSound by lazy { findViewById<LinearLayout>(R.id.ll_sound) }
    private val swBluetooth by lazy { findViewById<TextView>(R.id.sw_bluetooth) }
    private val llBluetooth by lazy { findViewById<LinearLayout>(R.id.ll_bluetooth) }
    private val tvLock by lazy { findViewById<TextView>(R.id.tv_lock) }
    private val llLock by lazy { findViewById<LinearLayout>(R.id.ll_lock) }
    private val tvLight by lazy { findViewById<TextView>(R.id.tv_light) }
    private val llLight by lazy { findViewById<LinearLayout>(R.id.ll_light) }
    private val tvToolbar by lazy { findViewById<TextView>(R.id.tv_toolbar) }
    private val imBack by lazy { findViewById<ImageView>(R.id.im_back_toolbar) }
    private val bubbleSeekbar by lazy { findViewById<BubbleSeekBar>(R.id.bubble_seekbar) }

    /**
     * Overwritten in onCreate before initViews reads it, so this default only holds until then.
     */
    private var powerModeType: String = "超长待机模式" // 默认值

    /**
     * Starts at the saved custom brightness (50 when none is saved), the value the seek bar shows.
     */
    private var boostValue: Int = SpUtils.getInt("KEY_SET_BOOST_LIGHT", 50)

    /**
     * Set when enableBluetooth asks for the permission; Boost then leaves closing the screen to
     * onRequestPermissionsResult.
     */
    private var bluetoothRequested = false

    /**
     * From Android S on, only turns Bluetooth on when the permission is already held. Otherwise it
     * asks for it with code 100, and onRequestPermissionsResult retries. A phone without Bluetooth
     * is left as it is.
     */
    private fun enableBluetooth() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (!bluetoothAdapter.isEnabled) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bluetoothRequested = true
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 100)
                    return
                }
                // Below Android S the permission does not exist, so Bluetooth is turned on.
            }
            bluetoothAdapter.enable()
        }
    }
     /**
      * restoreSwitchStates runs before the seek bar listener is attached, so the setProgress calls
      * it makes reach no onProgressChanged and cannot change boostValue or the brightness.
      */
     private fun initViews() {
         // 设置标题
         tvToolbar.text = powerModeType

         // 设置点击事件
         tvBoost.setOnClickListener(this)
         imBack.setOnClickListener(this)
         swBluetooth.setOnClickListener(this)
         swSound.setOnClickListener(this)
         swTouch.setOnClickListener(this)
         swVibration.setOnClickListener(this)

         // 恢复开关状态从SP
         restoreSwitchStates()



         bubbleSeekbar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
             @SuppressLint("SetTextI18n")
             override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
                 // Each move of the bar changes the brightness at once and updates boostValue, for
                 // example dragging to 70 shows "70%" and sets brightness 70. The value is written
                 // to storage only when Boost is pressed in the custom mode.
                 tvLight.text = "$progress%"
                 boostValue = progress
                 BrightnessUtils.setBrightness(this@ChargerDiyActivity, progress.toFloat())
             }
         })

     }

    /**
     * From Android N on, without notification policy access it opens the access settings screen
     * and returns, leaving the ringer as it was, and nothing here retries once access is granted.
     * Below N the mode is set directly.
     */
    private fun setRingerNormal() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                return
            }
        }
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.ringerMode = AudioManager.RINGER_MODE_NORMAL
        am.getStreamVolume(AudioManager.STREAM_RING)// 获取当前音量
    }

    /**
     * Same access check as setRingerNormal. With access, it puts the ringer on vibrate, which
     * mutes ringing sounds.
     */
    private fun setRingerVibrate() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                return
            }
        }
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        am.getStreamVolume(AudioManager.STREAM_RING)// 获取当前音量
    }

    // 应用电源模式设置
    private fun applyPowerMode() {


        // Each preset sets fixed values: brightness 30, 50 or 5, and a screen timeout in
        // milliseconds (15 * 1000 = 15 s or 30 * 1000 = 30 s). Every preset also turns Bluetooth
        // and ringer vibration off. The ringer goes on vibrate, except in "护眼模式", where it is
        // normal.
        when (powerModeType) {
            "超长待机模式" -> {
                // 调整显示亮度到 30%
                BrightnessUtils.setBrightness(this, 30f)
                // 调整锁屏时间到 15秒
                ScreenTimeoutUtils.setScreenTimeout(this, 15 * 1000)
                // 关闭蓝牙
                disableBluetooth()
                //关闭声音
                setRingerVibrate()
                //关闭震动
                setVibrateOff()
            }
            "护眼模式" -> {
                // 调整显示亮度
                BrightnessUtils.setBrightness(this,50f )
                // 调整锁屏时间到 30秒
                ScreenTimeoutUtils.setScreenTimeout(this, 30 * 1000)
                // 关闭蓝牙
                disableBluetooth()
                //打开声音
                setRingerNormal()
                //关闭震动
                setVibrateOff()
            }

            "睡眠模式" -> {
                // 调整显示亮度到 5%
                BrightnessUtils.setBrightness(this,5f )
                // 调整锁屏时间到 30秒
                ScreenTimeoutUtils.setScreenTimeout(this, 30 * 1000)
                //关闭蓝牙
                disableBluetooth()
                //关闭声音
                setRingerVibrate()
                //关闭震动
                setVibrateOff()
            }

            "自定义模式" -> {
                // Saved first, so the next visit to the custom mode restores this brightness both
                // in restoreSwitchStates and in boostValue's initial value.
                SpUtils.putInt("KEY_SET_BOOST_LIGHT", boostValue)
                // 调整显示亮度
                BrightnessUtils.setBrightness(this,boostValue.toFloat() )
                // 调整锁屏时间到 30秒
                ScreenTimeoutUtils.setScreenTimeout(this, 30 * 1000)
                // Each flag defaults to true, so with nothing saved the custom mode turns
                // Bluetooth on, sets the ringer to normal and turns vibration on.
                if (SpUtils.getBoolean("KEY_SET_BOOST_BLUETOOTH", true)) {
                    enableBluetooth()
                } else {
                    disableBluetooth()
                }
                if (SpUtils.getBoolean("KEY_SET_BOOST_SOUND", true)) {
                    setRingerNormal()
                } else {
                    setRingerVibrate()
                }
                if (SpUtils.getBoolean("KEY_SET_BOOST_VIBRATION", true)) {
                    setVibrateOn()
                } else {
                    setVibrateOff()
                }
            }
        }
    }

    /**
     * Like enableBluetooth, it returns at once when the device has no adapter, and it does nothing
     * when Bluetooth is already off.
     */
    private fun disableBluetooth() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (bluetoothAdapter.isEnabled) {
            // From Android S on, with no permission, turning Bluetooth off is skipped silently and
            // no request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            bluetoothAdapter.disable()
        }
    }

    // 关闭震动
    private fun setVibrateOff() {
        // Only the ringer's vibrate setting is changed. Notification vibration is left as it is.
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF)
    }

    /**
     * Called only by the preset modes. It clears every switch's background and labels Bluetooth,
     * vibration and touch "关闭". The sound label is "关闭" for index 1 and "开启" otherwise. For
     * example, "护眼模式" passes 2, which matches the normal ringer that applyPowerMode sets for it.
     */
    private fun updateButtons(index: Int) {
            swBluetooth.background = null
            swBluetooth.text = "关闭"
            swVibration.background = null
            swVibration.text = "关闭"
            swTouch.background = null
            swTouch.text = "关闭"
            swSound.background = null
        if (index == 1) {
            swSound.text = "关闭"
        } else {
            swSound.text = "开启"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun restoreSwitchStates() {
        // Preset modes lock the seek bar at their brightness and show fixed labels. The custom
        // mode instead reads the saved brightness (50 if none) and the four stored switch flags.
        // The defaults are the same ones applyPowerMode uses for the three flags it reads, so the
        // switches show what Boost will apply.
        when (powerModeType) {
            "超长待机模式" -> {
                bubbleSeekbar.setProgress(30f)
                bubbleSeekbar.setEnabled(false)
                tvLock.text = "15S"
                tvLight.text = "30%"
                updateButtons(1)
            }
            "护眼模式" -> {
                bubbleSeekbar.setEnabled(false)
                bubbleSeekbar.setProgress(50f)
                updateButtons(2)
            }
            "睡眠模式" -> {
                bubbleSeekbar.setProgress(5f)
                bubbleSeekbar.setEnabled(false)
                tvLight.text = "5%"
                updateButtons(1)
            }
            "自定义模式" -> {
                bubbleSeekbar.setProgress(SpUtils.getInt("KEY_SET_BOOST_LIGHT", 50).toFloat())

                tvLight.text =SpUtils.getInt("KEY_SET_BOOST_LIGHT", 50).toString()+"%"

                swBluetooth.isSelected = SpUtils.getBoolean("KEY_SET_BOOST_BLUETOOTH", true)
                swSound.isSelected = SpUtils.getBoolean("KEY_SET_BOOST_SOUND", true)
                swTouch.isSelected = SpUtils.getBoolean("KEY_SET_BOOST_TOUCH", false)
                swVibration.isSelected = SpUtils.getBoolean("KEY_SET_BOOST_VIBRATION", true)
            }
        }
    }
    // 开启震动
    private fun setVibrateOn() {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON)
    }
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sw_bluetooth -> {
                // Each switch flips its selected state and stores it at once, in any mode. The
                // stored flags take effect only when the custom mode is applied.
                swBluetooth.isSelected = !swBluetooth.isSelected
                SpUtils.putBoolean("KEY_SET_BOOST_BLUETOOTH", swBluetooth.isSelected)
            }

            R.id.sw_sound -> {
                swSound.isSelected = !swSound.isSelected
                SpUtils.putBoolean("KEY_SET_BOOST_SOUND", swSound.isSelected)
            }

            R.id.sw_touch -> {
                swTouch.isSelected = !swTouch.isSelected
                SpUtils.putBoolean("KEY_SET_BOOST_TOUCH", swTouch.isSelected)
            }

            R.id.sw_vibration -> {
                swVibration.isSelected = !swVibration.isSelected
                SpUtils.putBoolean("KEY_SET_BOOST_VIBRATION", swVibration.isSelected)
            }

            R.id.tv_boost -> {
                applyPowerMode()
                // While a request from enableBluetooth is pending the screen stays open, so its
                // result can be handled. onRequestPermissionsResult then closes it.
                if (!bluetoothRequested) {
                    finish()
                }
            }

            R.id.im_back_toolbar -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charger_diy)

        // 获取Intent中传递的数据
        powerModeType = intent.getStringExtra("PowerModeType").toString()

        // initViews must come after the mode is read, since it shows that mode's title and values.
        // A missing extra becomes the text "null" through toString(), and that matches no mode
        // branch, so nothing is shown or applied.
        initViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 100 is the one enableBluetooth sends. The method calls enableBluetooth again, which
        // turns Bluetooth on if the permission is now held, and then closes the screen that Boost
        // left open.
        if (requestCode == 100) {
            enableBluetooth()
            finish()
        }
    }
    override fun initImmersionBar() {
        // Sets white status and navigation bars with dark status bar icons. The content is not
        // fitted to the system windows.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .keyboardEnable(false)
            .statusBarDarkFont(true)
            .statusBarColor("#ffffff")
            .navigationBarColor("#ffffff")
            .init()
    }
}
