/*
 * Shows a centered sign-in confirmation popup with a footer and two buttons, and reports true on
 * confirm and false on cancel to the listener. The companion show method closes the popup it last
 * showed if that popup is still visible. It then builds a screen-sized popup through DialogUtils
 * and shows a new instance. Unlike the pay type dialog, each button calls the listener before
 * dismissing.
 */
package com.garrilix.cddn.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.utils.DialogUtils
import com.garrilix.common.utils.PopupDimens
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogConfirmSignInBinding
import com.lxj.xpopup.core.BasePopupView

@SuppressLint("ViewConstructor")
class ConfirmSignInDialog(
    activity: Activity,
    private val confirmListener: (Boolean) -> Unit
) : BaseCenterPopup(activity) {

    private var binding: DialogConfirmSignInBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_confirm_sign_in
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        bindFooter(binding?.footer, "签到挽留弹窗底部")
        binding?.handler = ClickHandler()
    }

    inner class ClickHandler {
        fun onConfirm() {
            // The listener runs before dismiss is called, so it sees this popup still showing.
            confirmListener.invoke(true)
            dismiss()
        }

        fun onCancel() {
            confirmListener.invoke(false)
            dismiss()
        }
    }

    companion object {
        private var popupView: BasePopupView? = null

        fun show(
            activity: Activity,
            confirmListener: (Boolean) -> Unit
        ): BasePopupView {
            if (popupView?.isShow == true) { popupView?.dismiss() }
            val builder = DialogUtils
                .builder(activity)
                .maxWidth(PopupDimens.getScreenWidth(activity))
                .maxHeight(PopupDimens.getScreenHeight(activity))
            popupView = ConfirmSignInDialog(activity) { confirmListener.invoke(it) }
                .apply {
                    builder.asCustom(this)
                    show()
                }
            return popupView!!
        }
    }
}
