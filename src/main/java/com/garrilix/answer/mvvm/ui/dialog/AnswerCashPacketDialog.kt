/*
 * Shows a centered reward popup with the account balance, a message and an HTML-formatted amount
 * from dataBean, plus an optional bottom ad. onCreate fills the views and registers this class as
 * the click listener for the close icon and the submit text. onClick then runs callback and
 * dismisses.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.BottomADParam

@SuppressLint("ViewConstructor")
class AnswerCashPacketDialog(activity: Activity,
                             val dataBean: RedPackageBean,
                             private val callback: () -> Unit) : BaseCenterPopup(activity),
    View.OnClickListener {

    private fun initAd() {
        // Ad-free users get no ad; otherwise the ad goes into adContainerFly through the inherited
        // showBottomAd, provided that view exists.
        if (AppContextHolder.isAdFree()) return

        val adContainer = findViewById<FrameLayout>(R.id.adContainerFly)
        adContainer?.let {
            showBottomAd(it, BottomADParam(true, "千元答题闯关红包", ""))
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_answer_pass_red
    }


    /**
     * Both registered views invoke the same callback, so the caller cannot tell closing from
     * submitting; dismiss always follows.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.submitTv -> {
                callback.invoke()
            }
            R.id.closeIv -> {
                callback.invoke()
            }
        }
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        initAd()
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.submitTv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.userRedTv)?.text = "账户余额：${dataBean.balance}元"
        findViewById<TextView>(R.id.levelTxTv)?.text = dataBean.red_msg
        // The amount goes through the answer_lottery_money string resource and is parsed as HTML,
        // so markup in that resource styles the number.
        findViewById<TextView>(R.id.moneyTv)?.apply {
            this.text = Html.fromHtml(
                context.getString(R.string.answer_lottery_money, dataBean.gold.toString()),
                Html.FROM_HTML_MODE_COMPACT
            )
        }
    }
}
