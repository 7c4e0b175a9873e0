/*
 * Asks whether to watch a video, using fixed texts; the submit button closes the dialog and then
 * runs the callback given to setCallback, while the close button only closes it.
 */
package com.garrilix.walk.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.garrilix.walk.R
import unnamed.RewardCallback

/**
 * Offers a reward video; confirming runs the callback.
 */
class RewardTipsDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Held only in this field and set after newInstance; without it, confirming just closes the
     * dialog.
     */
    private var callback: RewardCallback? = null

    companion object {
        @JvmStatic
        fun newInstance() = RewardTipsDialogFragment()
    }

    fun setCallback(callback: RewardCallback) {
        this.callback = callback
    }

    /**
     * type names the calling scene (1 WiFi check, 9 power saving, 11 boost); the offer is the same.
     */
    fun showDialog(manager: FragmentManager, tag: String, type: Int) {
        show(manager, tag)
    }

    override fun getLayoutId(): Int = R.layout.dialog_reward_tips

    override fun initView(root: View) {
        root.findViewById<TextView>(R.id.titleTv).text = "温馨提示"
        root.findViewById<TextView>(R.id.desTv).text = "观看一段视频即可完成，是否继续？"
        root.findViewById<TextView>(R.id.submitTv).apply {
            text = "观看视频"
            setOnClickListener(this@RewardTipsDialogFragment)
        }
        root.findViewById<View>(R.id.closeTv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dismiss()
        // Either button dismisses before onConfirm runs, so the callback starts while the dialog
        // is already closing.
        if (v.id == R.id.submitTv) callback?.onConfirm()
    }
}
