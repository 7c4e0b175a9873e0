/*
 * Shows the amount from the arguments with a fixed title and button text. Every click is wrapped
 * in an onClick join point and passed through an around-advice closure to the companion body,
 * which dismisses and, only for submitTv, runs onReceive.
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garrilix.walk.R
import org.aspectj.lang.JoinPoint

/**
 * Red packet offer: shows the amount; "立即领取" runs onReceive. Clicks run through NewLmkHongbaoClickAspect.
 */
class NewLmkHongbaoDialogFragment : BaseDialogFragment(), View.OnClickListener {

    var onReceive: (() -> Unit)? = null

    companion object {
        fun newInstance(money: String) = NewLmkHongbaoDialogFragment().apply {
            arguments = Bundle().apply { putString("money", money) }
        }

        /** The click body the closure proceeds to. */
        fun onClick(self: NewLmkHongbaoDialogFragment, view: View, joinPoint: JoinPoint) {
            self.dismiss()
            if (view.id == R.id.submitTv) self.onReceive?.invoke()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_reward_tips

    override fun initView(root: View) {
        root.findViewById<TextView>(R.id.titleTv).text = "红包来啦"
        // A missing money argument prints as "null" before 元, since Kotlin string templates render
        // null that way.
        root.findViewById<TextView>(R.id.desTv).text = "${arguments?.getString("money")}元"
        root.findViewById<TextView>(R.id.submitTv).apply {
            text = "立即领取"
            setOnClickListener(this@NewLmkHongbaoDialogFragment)
        }
        root.findViewById<View>(R.id.closeTv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The array order (fragment, view, join point) matches the parameters of the companion
        // onClick.
        NewLmkHongbaoClickAspect(arrayOf(this, v, joinPoint("onClick", arrayOf(View::class.java), v)))
            .linkClosureAndJoinPoint().proceed()
    }
}
