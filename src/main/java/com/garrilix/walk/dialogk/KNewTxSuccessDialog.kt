/*
 * Shows a withdrawal success popup built from a WithdrawResult: a header image chosen by payment
 * type, two tip texts, the amount with a plus sign, a main button, a close button and, unless the
 * app is ad free, a bottom ad. The main button has three modes, checked in the same order for its
 * label and on every click: large withdrawals open a web page, a missing calendar reminder is
 * offered once, and otherwise callback receives 0 and the popup closes. checked records whether
 * the reminder is on and moves the button from the second mode to the third.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.walk.R
import com.garrilix.walk.utils.CalendarRemindHelper

@SuppressLint("ViewConstructor")
class KNewTxSuccessDialog(
    private val activity: Activity,
    private val dataBean: WithdrawResult,
    private val callback: (Int) -> Unit
) : BaseCenterPopup(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_tx_success_new_k

    private fun loadBottomAd() {
        // Returns before looking up the ad container, so ad-free users never get a bottom ad.
        if (AppContextHolder.isAdFree()) return
        findViewById<FrameLayout>(R.id.adContainerFly)?.let {
            showBottomAd(it, BottomADParam(true, "提现成功弹窗", ""))
        }
    }

    private var checked = false

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        loadBottomAd()
        // Overwrites any value set earlier through setChecked.
        checked = CalendarRemindHelper.getIsOpen(activity)
        findViewById<ImageView>(R.id.topIv)?.let {
            // payType 2 selects one header image; any other value falls through to the other.
            if (dataBean.payType == 2) {
                it.setImageResource(R.mipmap.tx_icon_zfb_blue)
            } else {
                it.setImageResource(R.mipmap.dialog_icon_wechat_top)
            }
        }
        findViewById<TextView>(R.id.titleTv)?.apply {
            text = dataBean.withdraw_tips1
        }
        findViewById<TextView>(R.id.desTv)?.apply {
            text = dataBean.withdraw_tips2
        }
        findViewById<TextView>(R.id.moneyTv)?.apply {
            text = "+${dataBean.money}"
        }
        findViewById<TextView>(R.id.submitBtnTv)?.apply {
            // isIs_big takes priority, so a large withdrawal never offers the reminder.
            text =
                if (dataBean.isIs_big) dataBean.detx_btn_text else if (!checked && dataBean.isShowCalendarRemind) {
                    "提醒我明日签到"
                } else {
                    "继续赚钱"
                }
            setOnClickListener {
                if (dataBean.isIs_big) {
                    val intent = Intent(
                        activity,
                        WebViewActivity::class.java
                    )
                    val bundle = Bundle()
                    // The URL, task and title reach WebViewActivity as string extras.
                    bundle.putString("Url", dataBean.waiter_url)
                    bundle.putString("Task", "Login")
                    bundle.putString("Title", "客服反馈")
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                    dismiss()
                } else if (!checked && dataBean.isShowCalendarRemind) {
                    CalendarRemindHelper().selectCalendarRemind(
                        39321,
                        activity,
                        null,
                        true
                    )
                    checked = true
                    text = "继续赚钱"
                } else {
                    callback.invoke(0)
                    dismiss()
                }
            }
        }
        findViewById<ImageView>(R.id.close_btn)?.apply {
            // For large withdrawals the close button is hidden, which leaves only the main button.
            visibility = if (dataBean.isIs_big) View.GONE else View.VISIBLE
            setOnClickListener {
                // Sends the same value 0 as the main button's final branch.
                callback.invoke(0)
                dismiss()
            }
        }
    }
}
