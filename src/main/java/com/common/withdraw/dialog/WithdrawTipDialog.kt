/*
 * A full-screen notice popup that explains why a withdrawal cannot go ahead. A type of 0 shows the
 * insufficient red-envelope balance message, and any other type shows the message that today's
 * quick-withdraw count is used up. onCreate applies a 0.7 dim behind the window, fills both texts
 * and wires the buttons. Width and height are stretched as in the success popup. Both buttons
 * dismiss the popup and report 0.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.utils.PopupDimens
import com.lxj.xpopup.core.CenterPopupView

/**
 * @Desc: 提示弹框
 */
@SuppressLint("ViewConstructor")
class WithdrawTipDialog(
    activity: Activity,
    private val type: Int,
    private val callback: (Int) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_tip
    }

    override fun getMaxWidth(): Int {
        return PopupDimens.getScreenWidth(AppContextHolder.appContext)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        //设置一个全局的 dimAMount 值为 0.7
        val dim = 0.7f
        dialog?.run {
            val attr = window?.attributes
            attr!!.dimAmount = dim
            dialog?.window?.attributes = attr
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        val binding = DataBindingUtil.bind<DialogWithdrawTipBinding>(popupImplView)
        binding?.run {
            // Only type 0 picks the balance wording. Every other value, such as 1 or 2, picks the
            // daily-count wording, and contentTv follows the same rule.
            tipTv.text = if (type == 0) {
                "账户红包余额不足"
            } else {
                "可提现次数不足"
            }

            contentTv.text = if (type == 0) {
                "赚更多红包再来提现吧~"
            } else {
                "今日“极速提现”提现次数已\n用完，明日再来提现吧~"
            }

            cancelTv.setOnClickListener {
                onCancelClick(it)
            }

            ensureTv.setOnClickListener {
                onConfirmClick(it)
            }
        }
    }

    /**
     * Confirm and cancel both invoke the callback with 0, so the caller cannot tell which button
     * was pressed.
     */
    private fun onConfirmClick(view: View) {
        dismiss()
        callback?.invoke(0)
    }

    private fun onCancelClick(view: View) {
        dismiss()
        callback?.invoke(0)
    }

    /**
     * The height is the screen height plus 100, so a 2400 high screen gives 2500.
     */
    override fun initPopupContent() {
        super.initPopupContent()
        val layoutParams = popupContentView.layoutParams
        layoutParams.height = PopupDimens.getScreenHeight(AppContextHolder.appContext) + 100
        popupContentView.layoutParams = layoutParams
    }
}
