package com.garrilix.answer.mvvm.ui.dialog.base

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.garrilix.common.bean.qcjb.BottomADParam
import com.lxj.xpopup.core.CenterPopupView

/** The same centre popup base under the name some dialogs use. */
typealias BaseCenterPopupView = BaseCenterPopup

/**
 * Centre popup with a bottom-ad slot.
 */
open class BaseCenterPopup(context: Context) : CenterPopupView(context) {

    /**
     * Fills the bottom-ad container. No ad SDK is part of this build, so the slot shows its name
     * where the ad would be.
     */
    fun showBottomAd(container: ViewGroup, param: BottomADParam) {
        if (!param.isShow) return
        container.removeAllViews()
        container.addView(TextView(context).apply {
            text = param.adName
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 24)
        })
    }

    /**
     * The footer of a binding layout is its bottom-ad container, named by adName.
     */
    fun bindFooter(footer: FrameLayout?, adName: String) {
        footer?.let { showBottomAd(it, BottomADParam(true, adName, "")) }
    }
}
