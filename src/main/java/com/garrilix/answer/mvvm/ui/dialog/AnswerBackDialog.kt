/*
 * Builds a centered prompt shown when leaving the answer flow, filling its title, subtitle and
 * buttons from dataBean and reporting the user's choice as a string code through callback.
 * Everything is wired in onCreate. The value of dataBean.p picks which buttons are visible, which
 * submit image is shown, and which code the submit or notify button sends. When p is 5, the title
 * carries an mm:ss time that startCountDown rewrites every second, and the one CountDownTimer it
 * creates is kept in countDownTimer until onDestroy cancels it.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.utils.TimeUtils

import unnamed.EventTracker

import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

import com.garrilix.common.app.AppContextHolder

/**
 * 答题返回提示弹窗
 */
@SuppressLint("ViewConstructor")
class AnswerBackDialog(val activity: Activity,
                       val dataBean: AnswerBackBean.Outres,
                       private val callback: (String) -> Unit) : BaseCenterPopup(activity) {

    /**
     * Holds the only timer for this dialog; startCountDown refuses to create a second one while
     * this is set, and onDestroy cancels it and resets it to null.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_answer_back
    }

    override fun onCreate() {
        super.onCreate()
        val closeIv = findViewById<ImageView>(R.id.closeIv)
        // The top close icon only dismisses and sends nothing to callback, unlike the cancel
        // controls below.
        closeIv?.setOnClickListener {
            dismiss()
        }
        //标题
        val tip_obj = dataBean.tip_obj
        // With no title text, the title view keeps its layout content and no countdown starts.
        if (!tip_obj.title_msg.isNullOrEmpty()) {
            val titleTv: TextView? = findViewById(R.id.titleTv)
            //p=5倒计时
            if (dataBean.p == 5) {
                try {
                    var startTime: String? = null
                    val text = tip_obj.title_msg
                    if (text != null) {
                        // Takes the two characters before the first colon and the two after it, so
                        // "Ends in 05:30 today" yields "05:30". With no colon, indexOf returns -1
                        // and substring(-3, 2) throws, so the catch below shows the plain title
                        // instead.
                        text.indexOf(":").apply {
                            //时间开始的位置-2
                            startTime = text.substring(this - 2, this + 3)
                        }

                        startTime?.let {
                            val split = startTime!!.split(":")
                            // Minutes and seconds become total seconds, so "05:30" gives 5 * 60 +
                            // 30 = 330. A non-numeric part such as "ab:30" makes toInt throw and
                            // lands in the same catch.
                            val totalTime =
                                if (split.size > 1) split[0].toInt() * 60 + split[1].toInt() else split[0].toInt()
                            // The extracted text itself is passed along so each tick can find and
                            // replace it inside the full title.
                            startCountDown(it, totalTime, text, titleTv)
                        }
                    }
                } catch (e: Exception) {
                    // Any parsing failure falls back to a static title rendered from HTML.
                    titleTv?.text = Html.fromHtml(tip_obj.title_msg, Html.FROM_HTML_MODE_COMPACT)
                }

            } else {
                titleTv?.text = Html.fromHtml(tip_obj.title_msg, Html.FROM_HTML_MODE_COMPACT)
            }
        }
        //描述
        val desTv = findViewById<TextView>(R.id.desTv)
        if (tip_obj.title_msg_sub.isNullOrEmpty()) {
            desTv.gone()
        } else {
            desTv.visible()
            desTv.text = Html.fromHtml(tip_obj.title_msg_sub, Html.FROM_HTML_MODE_COMPACT)
        }
        val cancelBtnIv = findViewById<ImageView>(R.id.cancelBtnIv)
        val submitBtnIv = findViewById<ImageView>(R.id.submitBtnIv)
        val openNotifyIv = findViewById<ImageView>(R.id.openNotifyIv)
        val cancelBtnTv = findViewById<TextView>(R.id.cancelBtnTv)


        // Both cancel controls send "finish" before dismissing; which of the two is visible
        // depends on p below.
        cancelBtnTv.setOnClickListener {
            callback("finish")
            dismiss()
        }
        cancelBtnIv.setOnClickListener {
            callback("finish")
            dismiss()
        }
        // Only p values 2, 3 and 4 send a code; for 0, 1 or any other value, the tap is only
        // tracked before the dialog closes.
        submitBtnIv.setOnClickListener {
            when (dataBean.p) {
                2 -> callback("qcj")
                3 -> callback("ksp")
                4 -> callback("qqd")
            }
            EventTracker.getInstance().track(AppContextHolder.appContext, "cganswer_continue_click")
            dismiss()
        }

        // This button is made visible only when p is 5 and sends "txw" only then; otherwise it
        // just dismisses.
        openNotifyIv.setOnClickListener {
            if (dataBean.p == 5) {
                callback("txw")
            }
            dismiss()
        }
        //按钮
        when (dataBean.p) {
            // Every branch sets all four controls explicitly; p 5 swaps the image buttons for the
            // notify button and the text cancel.
            0, 1 -> {
                submitBtnIv.setImageResource(R.mipmap.al_btn_jxcg)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
            2 -> {
                submitBtnIv.setImageResource(R.mipmap.al_btn_qcj)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
            3 -> {
                submitBtnIv.setImageResource(R.mipmap.al_btn_ksp)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
            4 -> {
                submitBtnIv.setImageResource(R.mipmap.al_btn_qqd)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
            5 -> {
                cancelBtnIv.gone()
                submitBtnIv.gone()
                openNotifyIv.visible()
                cancelBtnTv.visible()

            }
            else -> {
                submitBtnIv.setImageResource(R.mipmap.al_btn_jxcg)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
        }



    }




    /**
     * Counts down second seconds with a 1 s tick. Each tick replaces timeText in the unchanged
     * original text with the remaining whole seconds formatted by TimeUtils.formatCountdown; time
     * / 1000 truncates, so 329999 ms shows as 329.
     */
    private fun startCountDown(timeText: String, second: Int, text: String, titleTv: TextView?) {
        if (countDownTimer != null) {
            return
        }
        countDownTimer = object : CountDownTimer(second * 1000L, 1000) {
            override fun onTick(time: Long) {
                val str = text.replace(timeText, TimeUtils.formatCountdown(time / 1000))
                titleTv?.text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT)
            }

            // The end state pins the time to "00:00" instead of leaving the last tick's value.
            override fun onFinish() {
                val str = text.replace(timeText, "00:00")
                titleTv?.text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT)
            }
        }
        countDownTimer?.start()
    }

    /**
     * Cancelling stops further ticks from writing into the title, and nulling the field lets
     * startCountDown create a new timer later.
     */
    override fun onDestroy() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        super.onDestroy()
    }
}
