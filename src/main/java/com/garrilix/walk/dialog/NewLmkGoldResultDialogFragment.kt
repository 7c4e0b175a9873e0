/*
 * Shows the gold for a draw id and decides at bind time whether the button offers doubling. The
 * click goes through an around-advice closure to the companion body, which checks again and either
 * hands this fragment to GoldDialogAdManager as its GoldListener or shows the other ad and closes.
 * As a GoldListener it also receives the outcome of a reward video started on it, and closes on
 * either result.
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.R
import org.aspectj.lang.JoinPoint
import unnamed.GoldListener

/**
 * Gold result of draw "did": "金币翻倍" doubles it through GoldDialogAdManager's ad modes, any other
 * way out may show the not-doubled ad. Clicks run through NewLmkGoldResultClickAspect.
 */
class NewLmkGoldResultDialogFragment : BaseDialogFragment(), View.OnClickListener, GoldListener {

    companion object {
        fun newInstance(gold: Int, did: String) = NewLmkGoldResultDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("gold", gold)
                putString("did", did)
            }
        }

        /** The click body the closure proceeds to. */
        fun onClick(self: NewLmkGoldResultDialogFragment, view: View, joinPoint: JoinPoint) {
            val did = self.arguments?.getString("did") ?: ""
            // Doubling is checked again at click time, so the path taken can differ from the label
            // set in initView; the close button always takes the else branch.
            if (view.id == R.id.submitTv && GoldDialogAdManager.canShowDoubleAd(did)) {
                GoldDialogAdManager.clickDoubleButton(self, did, self)
            } else {
                GoldDialogAdManager.showNotClickDoubleAd(self)
                self.dismiss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_reward_tips

    override fun initView(root: View) {
        val canDouble = GoldDialogAdManager.canShowDoubleAd(arguments?.getString("did") ?: "")
        root.findViewById<TextView>(R.id.titleTv).text = "恭喜获得金币"
        root.findViewById<TextView>(R.id.desTv).text = "+${arguments?.getInt("gold")}金币"
        root.findViewById<TextView>(R.id.submitTv).apply {
            text = if (canDouble) "金币翻倍" else "开心收下"
            setOnClickListener(this@NewLmkGoldResultDialogFragment)
        }
        root.findViewById<View>(R.id.closeTv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        NewLmkGoldResultClickAspect(arrayOf(this, v, joinPoint("onClick", arrayOf(View::class.java), v)))
            .linkClosureAndJoinPoint().proceed()
    }

    override fun onSuccess(bean: GoldBean, tag: String) {
        ToastUtils.showToast(bean.msg)
        // State loss is allowed because the result may arrive after the host has saved its state.
        dismissWithFlag(true)
    }

    override fun onError(msg: String) {
        // An error closes the dialog without showing any message.
        dismissWithFlag(true)
    }
}
