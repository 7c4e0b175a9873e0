/*
 * Explains why a settings permission is needed; the go button closes the dialog and then runs the
 * caller's onGo, and the settings action only chooses the default text.
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.garrilix.walk.R

/**
 * Explains a special permission; "去开启" runs onGo, which opens the settings screen.
 */
class DialogAskPermission : BaseDialogFragment(), View.OnClickListener {

    private var onGo: Runnable? = null

    companion object {
        @JvmStatic
        fun newInstance(settingsAction: String, onGo: Runnable) = DialogAskPermission().apply {
            this.onGo = onGo
            // onGo is kept in the field, not in the arguments; when onGo is null, the go button
            // only dismisses.
            arguments = Bundle().apply { putString("action", settingsAction) }
        }
    }

    fun show(manager: FragmentManager, tag: String, message: String) {
        // Relies on the arguments that newInstance already set; a message added here takes
        // priority over both default texts in initView.
        arguments?.putString("message", message)
        show(manager, tag)
    }

    override fun getLayoutId(): Int = R.layout.dialog_reward_tips

    override fun initView(root: View) {
        // Only ACTION_MANAGE_WRITE_SETTINGS picks the write-settings text; any other action, or
        // none, falls back to grant_app_permission_apply2.
        val writeSettings = arguments?.getString("action") == Settings.ACTION_MANAGE_WRITE_SETTINGS
        root.findViewById<TextView>(R.id.titleTv).text = "权限申请"
        root.findViewById<TextView>(R.id.desTv).text = arguments?.getString("message")
            ?: if (writeSettings) "为了能切换省电模式，请在设置中允许“修改系统设置”。" else getString(R.string.grant_app_permission_apply2)
        root.findViewById<TextView>(R.id.submitTv).apply {
            text = "去开启"
            setOnClickListener(this@DialogAskPermission)
        }
        root.findViewById<View>(R.id.closeTv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Both buttons dismiss, and the dialog closes before onGo runs.
        dismiss()
        if (v.id == R.id.submitTv) onGo?.run()
    }
}
