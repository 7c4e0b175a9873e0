/*
 * Shows a centered prompt to bind a payment method, fills the layout with a pay type and a
 * message, and reports the user's choice to a callback: true for confirm, false for cancel. The
 * companion show method dismisses the popup it last showed if that popup is still visible. It then
 * builds a screen-sized popup through DialogUtils, attaches the new dialog and shows it. onCreate
 * binds the inflated view, installs the click handler and then pushes the constructor values into
 * the binding.
 */
package com.garrilix.cddn.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.utils.DialogUtils
import com.garrilix.common.utils.PopupDimens
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogBindPayTypeBinding
import com.lxj.xpopup.core.BasePopupView

@SuppressLint("ViewConstructor")
class BindPayTypeDialog(
    activity: Activity,
    private val payType: Int?,
    private val message: String?,
    private val bindListener: (Boolean) -> Unit
) : BaseCenterPopup(activity) {
    /**
     * Null until onCreate binds the popup's inflated view, so every access goes through a safe
     * call.
     */
    private var binding: DialogBindPayTypeBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bind_pay_type
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        bindFooter(binding?.footer, "未绑定支付宝提示弹窗底部")
        binding?.apply {
            handler = ClickHandler()
            bindData()
        }
    }

    private fun bindData() {
        binding?.apply {
            this.payType = this@BindPayTypeDialog.payType
            messageView.text = this@BindPayTypeDialog.message
        }
    }

    inner class ClickHandler {
        fun onCancel() {
            dismiss()
            bindListener.invoke(false)
        }

        /**
         * The dialog is dismissed before the listener runs, as on cancel.
         */
        fun onConfirm() {
            dismiss()
            bindListener.invoke(true)
        }
    }

    companion object {
        /**
         * Shared by all calls to show; it holds only the most recent popup, so a second call can
         * close the first.
         */
        private var popupView: BasePopupView? = null

        @JvmStatic
        fun show(
            activity: Activity,
            payType: Int? = 2,
            message: String? = activity.getString(R.string.no_bind),
            bindListener: (Boolean) -> Unit
        ): BasePopupView {
            if (popupView?.isShow == true) { popupView?.dismiss() }
            val builder = DialogUtils
                .builder(activity)
                .maxWidth(PopupDimens.getScreenWidth(activity))
                .maxHeight(PopupDimens.getScreenHeight(activity))
            popupView = BindPayTypeDialog(activity, payType, message) { bindListener(it) }
                .apply {
                    builder.asCustom(this)
                    show()
                }
            return popupView!!
        }
    }}
