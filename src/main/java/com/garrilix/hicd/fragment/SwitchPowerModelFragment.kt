/*
 * Lets the user pick one of four power modes, saves the choice with SpUtils under
 * "KEY_SET_BOOST_MODE", highlights the chosen row and then opens ChargerDiyActivity with a label
 * for that mode. onCreateView stores the inflated layout in rootView, and onViewCreated then calls
 * setupViews, which restores the saved mode and wires the click listener. A tap runs onClick,
 * updateSelectedMode(false) and openWithUsageCheck. That path can pass through a usage-access gate
 * and a write-settings gate before the activity opens. The gates share pendingPermissionCallbacks,
 * which onActivityResult and onRequestPermissionsResult replay once a grant is seen.
 */
package com.garrilix.hicd.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.base.BaseFragment
import com.garrilix.hicd.R
import com.garrilix.hicd.activity.ChargerDiyActivity
import com.garrilix.hicd.activity.SettingGuideActivity
import com.garrilix.hicd.activity.ToolUserActivity
import com.garrilix.walk.dialog.DialogAskPermission
import com.garrilix.walk.utils.PermissionUtils
import unnamed.SpUtils
import java.util.concurrent.Callable

class SwitchPowerModelFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds at most one callback, because requestUsageAccess and requestWriteSettings both clear
     * the list before adding. runPendingCallbacks leaves the list unchanged, so the callback stays
     * until the next request replaces it.
     */
    private val pendingPermissionCallbacks: MutableList<Callable<Void>> = ArrayList()

    // 电源模式：1=超长待机，2=睡眠，3=护眼，4=自定义。
    private var powerMode = 1 // 默认超长待机。

    /**
     * Set only in onCreateView. While it is null, every view getter below returns null, so each ?.
     * call on those views does nothing.
     */
    var rootView: View? = null
        private set

    /**
     * Second gate of the chain. The lambda runs once write-settings access is granted or not
     * needed. It returns null only to satisfy Callable<Void>.
     */
    private fun requestWriteSettingsThenOpen() {
        requestWriteSettings {
            openPowerModeSettings()
            null
        }
    }

    private fun openPowerModeSettings() {
        openSelectedPowerMode()
    }

    /**
     * Request code 115 is the one onActivityResult checks with Settings.System.canWrite. The
     * "package:" URI points the settings screen at this app.
     */
    private fun openWriteSettings() {
        startActivityForResult(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
            data = Uri.parse("package:" + activity?.packageName)
        }, 115)

    }

    /**
     * Code 112 leads onActivityResult to recheck usage access. SettingGuideActivity is started
     * right after the settings screen.
     */
    private fun openUsageAccessSettings() {
        startActivityForResult(
            Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
            112
        )
        startActivity(Intent(activity, SettingGuideActivity::class.java))
    }

    /**
     * Runs from onViewCreated, after rootView exists. It passes isInitial = true, so restoring the
     * saved mode only marks the row and never launches anything.
     */
    private fun setupViews() {
        // 读取保存的充电模式
        powerMode = SpUtils.getInt("KEY_SET_BOOST_MODE", 1)

        // 设置初始选中的模式
        updateSelectedMode(true)

        clPowerDiy?.setOnClickListener(this)
        clPowerSleep?.setOnClickListener(this)
        clPowerSmart?.setOnClickListener(this)
        clPowerSuper?.setOnClickListener(this)
        ivSetting?.setOnClickListener(this)
        
        // 开启描述时更新UI文本
        if (AppContextHolder.instance.showDescriptions()) {
            tvSuperContent?.text = "建议在电量低时开启"
            tvSleepContent?.text = "建议在晚上睡觉时开启"
            tvSmartContent?.text = "建议在阅读状态下开启"
            textView3?.text = "护眼模式" // 只修改文本，不修改gone状态
        }


    }

    /**
     * Each getter looks its view up in rootView on every access, so a view created again is the
     * one that takes the clicks and the selection.
     */
    private val cbSelectSleep : TextView?
        get() = rootView?.findViewById(R.id.cb_select_sleep)
    private val textView4 : TextView?
        get() = rootView?.findViewById(R.id.textView4)
    private val imageView4 : ImageView?
        get() = rootView?.findViewById(R.id.imageView4)
    private val clPowerSleep : ConstraintLayout?
        get() = rootView?.findViewById(R.id.cl_power_sleep)
    private val cbSelectSuper : TextView?
        get() = rootView?.findViewById(R.id.cb_select_super)
    private val textView3 : TextView?
        get() = rootView?.findViewById(R.id.textView3)
    private val imageView3 : ImageView?
        get() = rootView?.findViewById(R.id.imageView3)
    private val clPowerSuper : ConstraintLayout?
        get() = rootView?.findViewById(R.id.cl_power_super)
    private val cbSelectSmart : TextView?
        get() = rootView?.findViewById(R.id.cb_select_smart)
    private val textView2 : TextView?
        get() = rootView?.findViewById(R.id.textView2)
    private val imageView2 : ImageView?
        get() = rootView?.findViewById(R.id.imageView2)
    private val clPowerSmart : ConstraintLayout?
        get() = rootView?.findViewById(R.id.cl_power_smart)
    private val cbSelectDiy : TextView?
        get() = rootView?.findViewById(R.id.cb_select_diy)
    private val textView : TextView?
        get() = rootView?.findViewById(R.id.textView)
    private val imageView : ImageView?
        get() = rootView?.findViewById(R.id.imageView)
    private val clPowerDiy : ConstraintLayout?
        get() = rootView?.findViewById(R.id.cl_power_diy)
    private val tvToolbar : TextView?
        get() = rootView?.findViewById(R.id.tv_toolbar)
    private val ivSetting : ImageView?
        get() = rootView?.findViewById(R.id.ivSetting)

    private val tvSuperContent : TextView?
        get() = rootView?.findViewById(R.id.tvSuperContent)
    private val tvSleepContent : TextView?
        get() = rootView?.findViewById(R.id.tvSleepContent)
    private val tvSmartContent : TextView?
        get() = rootView?.findViewById(R.id.tvSmartContent)

    /**
     * Every branch uses the same "PowerModeType" extra key. A powerMode outside 1..4, for example
     * an odd value read from SpUtils, matches no branch, so nothing is started.
     */
    private fun openSelectedPowerMode() {
        // 按 powerMode 打开对应的 ChargerDiyActivity 页面。
        when (powerMode) {
            1 -> {
                val intent = Intent(activity, ChargerDiyActivity::class.java).apply {
                    putExtra("PowerModeType", "超长待机模式")
                }
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(activity, ChargerDiyActivity::class.java).apply {
                    putExtra("PowerModeType", "睡眠模式")
                }
                startActivity(intent)
            }
            3 -> {
                val intent = Intent(activity, ChargerDiyActivity::class.java).apply {
                    putExtra("PowerModeType", "护眼模式")
                }
                startActivity(intent)
            }
            4 -> {
                val intent = Intent(activity, ChargerDiyActivity::class.java).apply {
                    putExtra("PowerModeType", "自定义模式")
                }
                startActivity(intent)
            }
        }
    }

    /**
     * 更新模式选择界面
     */
    private fun updateSelectedMode(isInitial: Boolean) {
        // 重置所有选中状态
        clPowerDiy?.isSelected = false
        clPowerSleep?.isSelected = false
        clPowerSmart?.isSelected = false
        clPowerSuper?.isSelected = false
        
        // 设置当前选中的模式
        when (powerMode) {
            // All rows are cleared first, so at most one row is selected. For example, powerMode 2
            // selects only cl_power_sleep, and a value such as 5 leaves every row unselected.
            1 -> clPowerSuper?.isSelected = true
            2 -> clPowerSleep?.isSelected = true
            3 -> clPowerSmart?.isSelected = true
            4 -> clPowerDiy?.isSelected = true
        }
        
        // Only onClick passes false, so a launch follows a user tap and never the initial restore.
        if (!isInitial) {
            openWithUsageCheck()
        }
    }
    
    /**
     * 打开模式设置并检查使用情况权限
     */
    private fun openWithUsageCheck() {
        // With usage access already granted, the code skips both gates and opens the mode
        // directly, without checking write-settings access.
        if (!PermissionUtils.hasUsageStatsPermission(activity)) {
            // When no dialog is needed, requestUsageAccess runs the chained callbacks
            // synchronously. An exception from them, including one from startActivity, is caught
            // here and printed.
            try {
                requestUsageAccess {
                    requestWriteSettingsThenOpen()
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            openSelectedPowerMode()
        }
    }

    /**
     * Each request code rechecks its own permission and replays the pending callbacks only if the
     * permission is now granted. A denial leaves the callback in the list without running it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            112 -> { // 使用情况访问权限
                if (PermissionUtils.hasUsageStatsPermission(activity)) {
                    runPendingCallbacks()
                }
            }
            113 -> { // 悬浮窗权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(activity)) {
                    runPendingCallbacks()
                }
            }
            114 -> {
                if (PermissionUtils.isSpecialPermissionGranted(activity)) {
                    runPendingCallbacks()
                }
            }
            115 -> { // 修改系统设置权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(
                        activity
                    )
                ) {
                    runPendingCallbacks()
                }
            }
        }
    }

    /**
     * Each row stores its mode before calling updateSelectedMode, so the choice is saved even if
     * the permission flow or the launch does not complete.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cl_power_diy -> {
                powerMode = 4 // 自定义模式
                SpUtils.putInt("KEY_SET_BOOST_MODE", powerMode)
                updateSelectedMode(false)
            }
            R.id.cl_power_sleep -> {
                powerMode = 2 // 睡眠模式
                SpUtils.putInt("KEY_SET_BOOST_MODE", powerMode)
                updateSelectedMode(false)
            }
            R.id.cl_power_smart -> {
                powerMode = 3 // 护眼模式
                SpUtils.putInt("KEY_SET_BOOST_MODE", powerMode)
                updateSelectedMode(false)
            }
            R.id.cl_power_super -> {
                powerMode = 1 // 超长待机模式
                SpUtils.putInt("KEY_SET_BOOST_MODE", powerMode)
                updateSelectedMode(false)
            }
            // Opens ToolUserActivity and leaves powerMode and the saved value unchanged.
            R.id.ivSetting -> {
                // 跳转到工具用户页面
                val intent = Intent(activity, ToolUserActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_switch_power_model, container, false)
        return rootView
    }

    /**
     * Only grantResults[0] is checked for codes 111 and 118. An empty result, such as from a
     * cancelled request, leaves the callbacks pending. On a grant, this path also clears the list
     * after running it.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            111, 118 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingPermissionCallbacks.forEach {
                        try {
                            it.call()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    pendingPermissionCallbacks.clear()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * 请求使用情况统计权限
     */
    fun requestUsageAccess(callback: Callable<Void>) {
        // Any earlier callback is dropped, so only the newest flow resumes after the settings
        // screen returns.
        pendingPermissionCallbacks.clear()
        pendingPermissionCallbacks.add(callback)
        // Below Lollipop, or when access is already granted, the callback runs at once on the
        // calling thread. For example, a tap with access granted runs requestWriteSettingsThenOpen
        // right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PermissionUtils.hasUsageStatsPermission(
                activity
            )
        ) {
            // If the fragment is detached, activity is null, no dialog is shown and the callback
            // waits in the list.
            activity?.let { activity ->
                DialogAskPermission.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS) {
                    openUsageAccessSettings()
                }.show(activity.supportFragmentManager, DialogAskPermission::class.java.name)
            }
        } else {
            callback.call()
        }
    }

    /**
     * Exceptions from a callback are printed so later entries still run. The list is not cleared
     * here.
     */
    fun runPendingCallbacks() {
        pendingPermissionCallbacks.forEach {
            try {
                it.call()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same pattern as requestUsageAccess, but gated on Android M and Settings.System.canWrite. The
     * settings screen returns through request code 115.
     */
    fun requestWriteSettings(callback: Callable<Void>) {
        pendingPermissionCallbacks.clear()
        pendingPermissionCallbacks.add(callback)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity?.let { activity ->
                DialogAskPermission.newInstance(Settings.ACTION_MANAGE_WRITE_SETTINGS) {
                    openWriteSettings()
                }.show(activity.supportFragmentManager, DialogAskPermission::class.java.name)
            }
        } else {
            callback.call()
        }
    }

    /**
     * Only calls super. rootView keeps the old view until the next onCreateView replaces it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
