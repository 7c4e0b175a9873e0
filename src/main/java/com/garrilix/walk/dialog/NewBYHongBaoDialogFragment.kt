/*
 * Shows the amount from the arguments with a fixed title and button text. Every click goes to this
 * listener, which wraps it in an onClick join point and an around-advice closure; the companion
 * body then dismisses and, for submitTv only, runs onReceive.
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garrilix.walk.R
import org.aspectj.lang.JoinPoint

/**
 * Red packet: shows the amount; "开心收下" runs onReceive. Clicks run through NewBYHongBaoClickAspect.
 */
class NewBYHongBaoDialogFragment : BaseDialogFragment(), View.OnClickListener {

    var onReceive: (() -> Unit)? = null

    companion object {
        fun newInstance(money: String) = NewBYHongBaoDialogFragment().apply {
            arguments = Bundle().apply { putString("money", money) }
        }

        /** The click body the closure proceeds to. */
        fun onClick(self: NewBYHongBaoDialogFragment, view: View, joinPoint: JoinPoint) {
            self.dismiss()
            if (view.id == R.id.submitTv) self.onReceive?.invoke()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_reward_tips

    override fun initView(root: View) {
        root.findViewById<TextView>(R.id.titleTv).text = "恭喜获得红包"
        // A missing money argument prints as "null" before 元, since Kotlin string templates render
        // null that way.
        root.findViewById<TextView>(R.id.desTv).text = "${arguments?.getString("money")}元"
        root.findViewById<TextView>(R.id.submitTv).apply {
            text = "开心收下"
            setOnClickListener(this@NewBYHongBaoDialogFragment)
        }
        root.findViewById<View>(R.id.closeTv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The array order (fragment, view, join point) matches the parameters of the companion
        // onClick.
        NewBYHongBaoClickAspect(arrayOf(this, v, joinPoint("onClick", arrayOf(View::class.java), v)))
            .linkClosureAndJoinPoint().proceed()
    }
}
