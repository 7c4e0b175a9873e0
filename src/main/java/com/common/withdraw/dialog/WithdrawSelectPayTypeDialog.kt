/*
 * A centred popup for picking the withdrawal payout channel, which reports the choice through
 * payTypeCallback. onCreate binds the layout, starts with Alipay highlighted to match the initial
 * payType, and wires the buttons. The two select handlers move the highlight and check mark
 * between the options and update payType. Confirm dismisses the popup and then passes the stored
 * choice to the callback, while close passes 0.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeBinding
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class WithdrawSelectPayTypeDialog(
    activity: Activity,
    money: Double,
    private val payTypeCallback: (Int) -> Unit
) : CenterPopupView(activity) {

    // 1 = WeChat, 2 = Alipay; the callback receives 0 when the dialog is closed
    var payType = 2

    fun setChecked(checked: Boolean) {
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_select_pay_type

    override fun onCreate() {
        super.onCreate()
        val binding = DataBindingUtil.bind<DialogWithdrawSelectPayTypeBinding>(popupImplView)
        binding?.apply {
            closeBtn.setOnClickListener {
                onCloseClick(it)
            }

            // Both options are set to selected and then WeChat is cleared, so the popup opens with
            // Alipay highlighted and its check mark shown. This matches the initial payType of 2.
            wechatSelect.isSelected = true
            aliSelect.isSelected = true


            wechatSelect.isSelected = false
            selectRight.visibility = View.VISIBLE

            wechatSelect.setOnClickListener {
                onWechatSelected(binding, it)
            }

            aliSelect.setOnClickListener {
                onAlipaySelected(binding, it)
            }
            confirmBtn.setOnClickListener {
                onConfirmClick(it)
            }

        }
    }

    /**
     * Highlights WeChat, shows its check mark and hides Alipay's. After either select handler
     * runs, only one option is marked.
     */
    private fun onWechatSelected(binding: DialogWithdrawSelectPayTypeBinding, it: View) {
        payType = 1

        binding.wechatSelect.isSelected = true
        binding.aliSelect.isSelected = false
        binding.wechatRightSelect.visibility = View.VISIBLE
        binding.selectRight.visibility = View.GONE

    }

    /**
     * Mirror of onWechatSelected: it swaps which option is selected and which check mark is
     * visible, and stores 2.
     */
    private fun onAlipaySelected(binding: DialogWithdrawSelectPayTypeBinding, it: View) {
        payType = 2

        binding.aliSelect.isSelected = true
        binding.wechatSelect.isSelected = false
        binding.selectRight.visibility = View.VISIBLE
        binding.wechatRightSelect.visibility = View.GONE
    }

    /**
     * Only a payType of 2 is reported as 2, and any other value is reported as 1. Dismiss is
     * requested before the callback runs.
     */
    private fun onConfirmClick(view: View) {
        if (payType == 2) {
            dismiss()
            payTypeCallback?.invoke(2)
        } else {
            dismiss()
            payTypeCallback?.invoke(1)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
        payTypeCallback?.invoke(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("mwells", "onDestroy---")
    }

    override fun onDismiss() {
        super.onDismiss()
        Log.e("mwells", "onDismiss---")
    }

}
