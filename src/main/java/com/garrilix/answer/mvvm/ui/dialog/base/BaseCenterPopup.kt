/*
 * Base for centre popups that can carry a banner ad at the bottom. bindFooter wraps a slot name in
 * a BottomADParam with show set. showBottomAd passes the container and slot name to
 * BannerPresenter only when the param says to show.
 */
package com.garrilix.answer.mvvm.ui.dialog.base

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garrilix.ad.msdk.presenter.BannerPresenter
import com.garrilix.common.bean.qcjb.BottomADParam
import com.lxj.xpopup.core.CenterPopupView

/**
 * Centre popup with a bottom-ad slot.
 */
open class BaseCenterPopup(context: Context) : CenterPopupView(context) {

    /** Hands the bottom-ad container to the ad SDK for the slot adName. */
    fun showBottomAd(container: ViewGroup, param: BottomADParam) {
        if (param.isShow) BannerPresenter.show(container, param.adName)
    }

    /**
     * The footer of a binding layout is its bottom-ad container, named by adName.
     */
    fun bindFooter(footer: FrameLayout?, adName: String) {
        // A null footer, as when the layout has no footer view, shows nothing.
        footer?.let { showBottomAd(it, BottomADParam(true, adName, "")) }
    }
}
