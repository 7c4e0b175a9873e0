/*
 * A full-screen success popup shown after a withdrawal. It displays the amount, an icon picked
 * from payType, a title and a two-line tip that ends with the subtitle. onCreate dims the window
 * behind to 0.7, binds the views and wires the two buttons. getMaxWidth and initPopupContent
 * stretch the popup to the screen width and to the screen height plus 100. Each button dismisses
 * the popup and then reports through resultCallback: 1 for confirm, 0 for cancel.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.utils.PopupDimens
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
public class  WithdrawSuccessNewDialog(
    context: Context,
    title: String?,
    subtitle: String?,
    amount: Float,
    payType: Int,
    resultCallback: (Int) -> Unit
) : CenterPopupView(context) {

    private var title: String? = title
    private var subtitle: String? = subtitle
    private var amount: Float = amount
    private var payType = payType
    private var resultCallback: ((Int) -> Unit)? = resultCallback

    protected override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_success_new
    }

    override fun getMaxWidth(): Int {
        return PopupDimens.getScreenWidth(AppContextHolder.appContext)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        //设置一个全局的 dimAMount 值为 0.7
        var dim = 0.7f
        // Applies the 0.7 dim to the hosting dialog's window, and adds FLAG_DIM_BEHIND so the
        // window manager actually draws the dim. The whole block is skipped when there is no
        // dialog.
        dialog?.run {
            var attr = window?.attributes
            attr!!.dimAmount = dim
            dialog?.window?.attributes = attr
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        val binding = DataBindingUtil.bind<DialogWithdrawSuccessNewBinding>(popupImplView)
        binding?.run {
            Log.e("mwells", "moneyTv:${moneyTv}")
            // The float is appended after a plus sign, so an amount of 0.5f shows as "+0.5" and
            // 12f shows as "+12.0".
            moneyTv.text = "+$amount"
            // payType 2 puts icon_success_zfb at the start of desTv, and any other value,
            // including 1, uses icon_success_wx.
            desTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (payType == 2) R.mipmap.icon_success_zfb else R.mipmap.icon_success_wx,
                0,
                0,
                0
            )
            // Html.fromHtml is used so the <br> tag breaks the fixed prompt and the subtitle onto
            // separate lines. Any markup inside subtitle is parsed as well.
            tipTv.text = Html.fromHtml("收到一个新的提现任务<br>$subtitle")
            titleTv.text = title

            cancelTv.setOnClickListener {
                onCancelClick(it)
            }

            ensureTv.setOnClickListener {
                onConfirmClick(it)
            }
        }
    }

    private fun onConfirmClick(view: View) {
        // resultCallback comes from the constructor. Confirm reports 1 and cancel reports 0.
        dismiss()
        resultCallback!!.invoke(1)
    }

    private fun onCancelClick(view: View) {
        dismiss()
        resultCallback!!.invoke(0)
    }

    /**
     * The content height becomes the screen height plus 100, so a 1920 high screen gives 2020.
     */
    override fun initPopupContent() {
        super.initPopupContent()
        val layoutParams = popupContentView.layoutParams
        layoutParams.height = PopupDimens.getScreenHeight(AppContextHolder.appContext) + 100
        popupContentView.layoutParams = layoutParams
    }


}
