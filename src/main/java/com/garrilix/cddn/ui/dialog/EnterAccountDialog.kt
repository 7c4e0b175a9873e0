/*
 * Shows a centered popup with a credited amount and a progress bar that fills over three seconds,
 * then closes itself and calls the finish listener. onCreate formats the amount with an enlarged
 * unit and resets progress. onShow starts a CountDownTimer whose ticks advance the bar and whose
 * finish dismisses the popup. dismiss is overridden to cancel the timer, so closing the popup
 * early stops the countdown and the listener is never called.
 */
package com.garrilix.cddn.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.databinding.DataBindingUtil
import com.garrilix.common.utils.DialogUtils
import com.garrilix.common.utils.PopupDimens
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogEnterAccountBinding
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class EnterAccountDialog(
    private val activity: Activity,
    private val amount: String?,
    private val finishListener: () -> Unit
) : CenterPopupView(activity) {
    private var binding: DialogEnterAccountBinding? = null

    private var timer: CountDownTimer? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_enter_account
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.apply {
            val amountText = SpannableString(amount + "元")
            // The unit is appended, so length is at least one and the span from length - 1 to
            // length always covers exactly that last character.
            val length = amountText.length
            // Enlarge the trailing currency unit
            amountText.setSpan(
                AbsoluteSizeSpan(23, true),
                length - 1,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.amountText.text = amountText
            progressBar.setProgress(0)
        }
    }

    override fun onShow() {
        super.onShow()
        startTimer()
    }

    private fun startTimer() {
        // Cancelling first keeps a repeated onShow from running two timers that would both dismiss
        // and call the listener.
        cancelTimer()
        val total = 3000L
        timer = object : CountDownTimer(total, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                if (activity.isDestroyed) return
                val progressMax = binding?.progressBar?.maxProgress ?: 0
                // Progress is the elapsed share of total scaled to the bar's maximum; with a
                // maximum of 100 and 2000 ms remaining, 1000 * 100 / 3000 gives 33.
                binding?.progressBar?.setProgress(((total - millisUntilFinished) * progressMax / total).toInt())
            }

            override fun onFinish() {
                // Once the activity is destroyed, finish returns early, so the popup is not
                // dismissed here and the listener is not called.
                if (activity.isDestroyed) return
                binding?.progressBar?.setProgress(100)
                cancelTimer()
                dismiss()
                finishListener.invoke()
            }
        }
        timer?.start()
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    override fun dismiss() {
        super.dismiss()
        cancelTimer()
    }

    companion object {
        private var popupView: BasePopupView? = null

        fun show(
            activity: Activity,
            amount: String?,
            finishListener: () -> Unit
        ): BasePopupView {
            if (popupView?.isShow == true) { popupView?.dismiss() }
            val builder = DialogUtils
                .builder(activity)
                .maxWidth(PopupDimens.getScreenWidth(activity))
                .maxHeight(PopupDimens.getScreenHeight(activity))
            popupView = EnterAccountDialog(activity, amount) { finishListener.invoke() }
                .apply {
                    builder.asCustom(this)
                    show()
                }
            return popupView!!
        }
    }
}
