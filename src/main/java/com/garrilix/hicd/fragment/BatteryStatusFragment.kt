/*
 * Displays the device battery level as a number, a gradient progress bar and an estimated
 * remaining time, all read through BatteryUtils. The fragment registers with the default EventBus
 * when its view is created and unregisters when the view is destroyed, so BatteryChangeEvent
 * updates arrive only while the views exist. Each accepted event refreshes the same views as the
 * initial setup and may start or stop the progress animation. The back icon finishes the host
 * activity, and the instructions text opens HealthChargeDialogFragment.
 */
package com.garrilix.hicd.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.walk.BatteryChangeEvent
import com.garrilix.hicd.dialog.HealthChargeDialogFragment
import com.garrilix.hicd.R
import com.garrilix.hicd.utils.BatteryUtils
import com.garrilix.hicd.view.BatteryProgressView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BatteryStatusFragment : BaseFragment(), View.OnClickListener {

    private val tvBatteryTime get() = activity?.findViewById<TextView>(R.id.tvBatteryTime)
    private val tvBatteryNum get() = activity?.findViewById<TextView>(R.id.tvBatteryNum)
    private val batteryProgressView get() = activity?.findViewById<BatteryProgressView>(R.id.batteryProgressView)
    private val tvToolbar get() = activity?.findViewById<TextView>(R.id.tv_toolbar)
    private val imBackToolbar get() = activity?.findViewById<ImageView>(R.id.im_back_toolbar)
    private val tvBatteryInstructions get() =
        activity?.findViewById<TextView>(
            R.id.tvBatteryInstructions
        )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_battery_status, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // this fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initViews()
    }

    private fun initViews() {
        tvToolbar?.text = "电池状态"

        // 初始化电池状态显示
        updateBatteryViews()

        batteryProgressView?.setProgressGradient(Color.parseColor("#2EE591"), Color.parseColor("#43E0F1"))

        // 如果正在充电，开始动画
        if (BatteryUtils.isCharging(activity)) {
            batteryProgressView?.start()
        }

        imBackToolbar?.setOnClickListener(this)
        tvBatteryInstructions?.setOnClickListener(this)
    }

    /**
     * Shared by the initial setup and every accepted event. The time text is built as HTML so its
     * numbers can be bold and enlarged.
     */
    private fun updateBatteryViews() {
        // 更新电池进度
        batteryProgressView?.setProgress(BatteryUtils.getBatteryLevel(activity).toFloat())

        // 更新电池电量
        tvBatteryNum?.text = BatteryUtils.getBatteryLevel(activity).toString()

        // 更新电池时间
        tvBatteryTime?.text = Html.fromHtml(buildBatteryTimeHtml())
    }

    /**
     * 构建电池时间HTML
     */
    private fun buildBatteryTimeHtml(): String {
        val sb = StringBuilder()
        // Without an activity no level can be read, so a fixed bold zero with the minute unit is
        // returned instead.
        if (activity == null) {
            return sb.append("<b><big><big><big>")
                .append(0)
                .append("</big></big></big></b>")
                .append("&#160;分钟")
                .toString()
        }

        // 计算剩余电量时间（电池电量 * 12.2分钟/1%）
        val minutes = BatteryUtils.getBatteryLevel(activity) * 12.2
        // A level of 50 gives 610.0 minutes, so hour is 10 and minute is 610 % 60 = 10. A level of
        // 5 gives 61.0, so 1 hour and 1 minute.
        val hour = Math.floor(minutes / 60).toInt()
        val minute = minutes.toInt() % 60

        // Each part is added only when it is above zero, so a level of 0 produces no text. The
        // &#160; keeps each number on the same line as its unit.
        if (hour > 0) {
            sb.append("<b><big><big>")
                .append(hour)
                .append("</big></big></b>")
                .append("&#160;小时")
        }

        if (minute > 0) {
            sb.append("<b><big><big>")
                .append(minute)
                .append("</big></big></b>")
                .append("&#160;分钟")
        }
        return sb.toString()
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the view updates below always run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onBatteryChangeEvent(event: BatteryChangeEvent?) {
        if (event != null) {
            // Events with isBatteryChanging false are ignored. For the rest, status 1 starts the
            // animation, 3 stops it, and any other value leaves it unchanged.
            if (event.isBatteryChanging) {
                updateBatteryViews()

                // 根据充电状态控制动画
                when (event.status) {
                    1 -> {
                        batteryProgressView?.start()
                    }

                    3 -> {
                        batteryProgressView?.stopAnimation()
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back_toolbar -> {
                activity?.finish()
            }

            R.id.tvBatteryInstructions -> {
                val dialog = HealthChargeDialogFragment.newInstance()
                // Showing the dialog through the child fragment manager makes it belong to this
                // fragment.
                dialog.show(childFragmentManager, "HealthDialog")
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .keyboardEnable(false)
            .statusBarDarkFont(true)
            .statusBarColor("#ffffff")
            .navigationBarColor("#ffffff")
            .init()
    }
}
