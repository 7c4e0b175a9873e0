/*
 * Shows a centred popup offering a withdrawal of the configured rta_money to Alipay. A click first
 * checks login, then either runs Alipay authorization, whose success callback starts the
 * withdrawal, or withdraws directly. The result comes back through the shared view model's
 * withdrawResult, which is observed from onCreate. A non-null result marks the config as
 * withdrawn, reports the amount and dismisses; closing by button calls closeListener instead.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.bean.TargetWithdrawResultBean
import com.garrilix.common.utils.ToastUtils
import com.garrilix.common.utils.DialogUtils
import com.garrilix.common.utils.LoginUtils
import com.garrilix.common.utils.PopupDimens
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogTargetWithdrawBinding
import com.garrilix.walk.home.model.LoginViewModel
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AlipayCallback
import unnamed.AlipayHelper
import unnamed.AppConfigModel
import unnamed.EventTracker

@SuppressLint("ViewConstructor")
class TargetWithdrawDialog(
    private val mActivity: Activity,
    private val withdrawResultListener: (String) -> Unit,
    private val closeListener: () -> Unit
) : CenterPopupView(mActivity), AlipayCallback {

    private var binding: DialogTargetWithdrawBinding? = null
    private var alipayHelper: AlipayHelper? = null

    companion object {
        /**
         * One view model in the companion serves every instance and is created on first use. Each
         * onCreate adds an observer to its withdrawResult, tied to that popup's lifecycle.
         */
        private val vm by lazy { LoginViewModel() }

        fun show(
            mActivity: Activity,
            withdrawResultListener: (String) -> Unit,
            closeListener: () -> Unit
        ) {
            // 创建并显示dialog
            val builder = DialogUtils.builder(mActivity)
                .maxWidth(PopupDimens.getScreenWidth(mActivity)).maxHeight(PopupDimens.getScreenHeight(mActivity))

            // The builder above caps the popup at the full screen width and height.
            val view = TargetWithdrawDialog(
                mActivity,
                withdrawResultListener = { withdrawResultListener(it) },
                closeListener = { closeListener() }
            )
            builder.asCustom(view).show()
        }
    }

    private fun onWithdrawResult(bean: TargetWithdrawResultBean?) {
        // A result that arrives after the activity is destroyed is dropped, with no toast and no
        // dismiss.
        if (mActivity.isDestroyed) return

        if (bean != null) {
            // 支付宝打款成功
            // 打点
            EventTracker.getInstance().track(AppContextHolder.appContext, "1yuanpopup-withdraw-success")
            AppConfigModel.mAppConfigBean.rta_is_tx = true
            // A null money is both reported and toasted as "0.00".
            withdrawResultListener(bean.money ?: "0.00")
            ToastUtils.showToast("支付宝成功打款${bean.money ?: "0.00"}元", true)
            // Dismissing here does not call closeListener; only the close button does.
            dismiss()
        } else {
            // A null bean means failure: the toast asks for a retry and the popup stays open for
            // another click.
            ToastUtils.showToast("支付宝打款失败，请重试")
        }
    }

    private fun observeViewModel() {
        vm.withdrawResult.observe(this) {
            onWithdrawResult(it)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_target_withdraw
    }

    override fun onCreate() {
        super.onCreate()

        // 绑定布局
        binding = DataBindingUtil.bind(this.popupImplView)
        // 初始化支付宝帮助者
        alipayHelper = AlipayHelper(mActivity, this)
        // 绑定点击事件
        binding?.let {
            it.clickHandler = WithdrawClickHandler()
            // 设置默认数据
            val rtaMoney = SpannableString("${AppConfigModel.mAppConfigBean?.rta_money ?: "0.00"}元")
            val length = rtaMoney.length
            // Only the last character, the unit, gets 27dp. For example, rta_money "1.00" gives
            // "1.00元" of length 5, so the span covers index 4 to 5.
            rtaMoney.setSpan(AbsoluteSizeSpan(27, true), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.tvRtaMoney.text = rtaMoney
            // 设置动画
            val anim = AnimationUtils.loadAnimation(mActivity, R.anim.btn_scale_anim)
            it.btnWithdraw.animation = anim
        }

        // 监听ViewModel事件
        observeViewModel()
    }

    override fun onShow() {
        super.onShow()

        // 打点
        EventTracker.getInstance().track(AppContextHolder.appContext, "1yuanpopup-show")
    }

    override fun onAuthSuccess() {
        if (mActivity.isDestroyed) return
        // 打点
        EventTracker.getInstance().track(AppContextHolder.appContext, "1yuanpopup-alipay-success")
        // Clearing the flag makes later clicks withdraw directly, without a second authorization.
        AppConfigModel.mAppConfigBean.isIs_show_zfb_sign_in = false
        ToastUtils.showToast("绑定支付宝成功")
        vm.withdraw()
    }

    override fun onAuthFail(message: String) {
        if (mActivity.isDestroyed) return
        ToastUtils.showToast("未授权成功，提现失败")
    }

    /**
     * 提现点击处理
     */
    inner class WithdrawClickHandler {

        fun onWithdrawClick() {
            // When not logged in, the click is ignored silently and no event is tracked.
            if (!LoginUtils.isLoggedIn()) {
                return
            }

            // 打点
            EventTracker.getInstance().track(AppContextHolder.appContext, "1yuanpopup-withdraw")
            // 提现
            if (AppConfigModel.mAppConfigBean?.isIs_show_zfb_sign_in == true) {
                alipayHelper?.authorize()
            } else {
                vm.withdraw()
            }
        }

        fun onCloseClick() {
            // 打点
            EventTracker.getInstance().track(AppContextHolder.appContext, "1yuanpopup-close")
            this@TargetWithdrawDialog.dismiss()
            // closeListener runs after dismiss is started, and only on close clicks.
            closeListener()
        }
    }
}
