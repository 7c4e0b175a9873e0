/*
 * Shows the title, text and button label the caller put in the arguments. Each button builds an
 * onClick join point and goes through its own around-advice closure, and the shared companion body
 * dismisses and, only for submitTv, runs onConfirm.
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garrilix.walk.R
import org.aspectj.lang.JoinPoint

/**
 * Home floating-entry notice: title, text and a button that runs onConfirm. The button's click runs
 * through HomeFloatDialogFragment2ClickAspect and the close click through HomeFloatDialogClickClosure,
 * one closure per advised call site, both ending in the same click body.
 */
class HomeFloatDialogFragment2 : BaseDialogFragment() {

    var onConfirm: (() -> Unit)? = null

    companion object {
        fun newInstance(title: String, content: String, button: String) = HomeFloatDialogFragment2().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("content", content)
                putString("button", button)
            }
        }

        /** The click body the closures proceed to. */
        fun onClick(self: HomeFloatDialogFragment2, view: View, joinPoint: JoinPoint) {
            // Either button dismisses first; onConfirm is a field, so a null onConfirm makes the
            // submit button only close the dialog.
            self.dismiss()
            if (view.id == R.id.submitTv) self.onConfirm?.invoke()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_reward_tips

    override fun initView(root: View) {
        root.findViewById<TextView>(R.id.titleTv).text = arguments?.getString("title")
        root.findViewById<TextView>(R.id.desTv).text = arguments?.getString("content")
        root.findViewById<TextView>(R.id.submitTv).apply {
            text = arguments?.getString("button")
            setOnClickListener {
                // Inside apply the receiver is the TextView, hence the labelled fragment
                // reference; it is the clicked view, passed both in the array and as the join
                // point's argument.
                HomeFloatDialogFragment2ClickAspect(arrayOf(this@HomeFloatDialogFragment2, it, joinPoint("onClick", arrayOf(View::class.java), it)))
                    .linkClosureAndJoinPoint().proceed()
            }
        }
        root.findViewById<View>(R.id.closeTv).setOnClickListener {
            // This lambda has no receiver, so this already refers to the fragment.
            HomeFloatDialogClickClosure(arrayOf(this, it, joinPoint("onClick", arrayOf(View::class.java), it)))
                .linkClosureAndJoinPoint().proceed()
        }
    }
}
