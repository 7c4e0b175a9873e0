/*
 * Decides what a gold dialog's double button does and when an extra ad appears after the dialog.
 * clickDoubleButton reads the cddn_ad_jbjljgtcfb value from the shared app config. It then either
 * requests the doubled gold at once or shows a reward, full-screen or interstitial ad first. For
 * the full-screen and interstitial ads, the ad listener sends the request once the ad ends.
 * showNotClickDoubleAd reads cddn_ad_jbjljgtc and uses this singleton's showCounter to show an ad
 * on every third call, with no gold request.
 */
package com.garrilix.walk.dialog

import android.text.TextUtils
import com.garrilix.ad.msdk.presenter.FullScreenPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.event.AdPositions
import com.garrilix.common.utils.ToastUtils
import unnamed.AccountManager
import unnamed.AdListener
import unnamed.AppConfigModel
import unnamed.DoubleGoldRequest
import unnamed.GoldListener
import unnamed.LogUtils
import unnamed.ViewDataCallback

object GoldDialogAdManager {

    /**
     * Shared by every caller of this object for the life of the process. It starts at 1, so the
     * first two calls to showNotClickDoubleAd are skipped and the third shows an ad.
     */
    private var showCounter = 1

    /**
     * Sends the double-gold request for the current user id and did. A success reaches the
     * listener tagged "double".
     */
    private fun requestDoubleGold(did: String, goldListener: GoldListener?) {
        DoubleGoldRequest(object : ViewDataCallback<GoldBean> {
            override fun onError(errMsg: String, code: Int) {
                goldListener?.onError("网络错误、请稍后重试")
            }

            override fun onSuccess(bean: GoldBean?, code: Int) {
                // A null bean ends here, so the listener gets neither onSuccess nor onError.
                if (bean == null) return
                // A bean with any code other than 200 counts as a refusal: its msg is toasted and
                // passed to onError.
                if (code == 200) {
                    goldListener?.onSuccess(bean, "double")
                } else {
                    ToastUtils.showToast(bean.msg)
                    goldListener?.onError(bean.msg)
                }
            }
        }).request(AccountManager.getInstance().getUserId(), did, "")
    }

    /**
     * Shows the interstitial through the activity's presenter. With isGold false the callbacks do
     * nothing, so only the ad is shown.
     */
    private fun showInterFullAd(dialog: BaseDialogFragment, did: String, position: Int, isGold: Boolean, goldListener: GoldListener?) {
        val activity = dialog.mActivity
        val presenter = InterFullSinglePresenter.get(activity)
        presenter.showAd(position, object : AdListener {
            override fun onAdShow() {
            }

            /** An ad played to its end is then closed: the double gold is asked for once. */
            private var requested = false

            override fun onAdFinish() {
                if (isGold && !requested) {
                    requested = true
                    requestDoubleGold(did, goldListener)
                }
            }

            override fun onAdClose() {
                if (isGold && !requested) {
                    requested = true
                    requestDoubleGold(did, goldListener)
                }
            }
        }, activity)
    }

    /**
     * Same flow as showInterFullAd, but through the full-screen presenter.
     */
    private fun showFullScreenAd(dialog: BaseDialogFragment, did: String, position: Int, isGold: Boolean, goldListener: GoldListener?) {
        val activity = dialog.mActivity
        val fullScreenPresenter = FullScreenPresenter.get(activity)
        fullScreenPresenter.showAd(position, object : AdListener {
            override fun onAdShow() {
            }

            /** An ad played to its end is then closed: the double gold is asked for once. */
            private var requested = false

            override fun onAdFinish() {
                if (isGold && !requested) {
                    requested = true
                    requestDoubleGold(did, goldListener)
                }
            }

            override fun onAdClose() {
                if (isGold && !requested) {
                    requested = true
                    requestDoubleGold(did, goldListener)
                }
            }
        }, activity)
    }

    /**
     * Hands the ad to the fragment's reward-video flow instead of an ad listener, so this object
     * sends no gold request here. The did is passed only when isGold is true; otherwise it is an
     * empty string.
     */
    private fun showRewardVideoAd(fragment: BaseDialogFragment, did: String, position: Int, isGold: Boolean, goldListener: GoldListener?) {
        val param = RewardVideoParam().apply {
            type = 2000
            taskId = ""
            this.position = position
            this.did = if (isGold) did else ""
        }
        fragment.startRewardVideo(param)
    }

    fun clickDoubleButton(dialog: BaseDialogFragment, mDid: String, goldListener: GoldListener) {
        // With no ad_cddn_list configured, the gold is requested straight away.
        val adCddnList = AppConfigModel.mAppConfigBean.ad_cddn_list
        if (adCddnList == null) {
            requestDoubleGold(mDid, goldListener)
            return
        }
        val position = AdPositions.DOUBLE_POSITION
        // Values 0 to 3 pick the path; any other value does nothing, and the listener is never
        // called.
        when (adCddnList.cddn_ad_jbjljgtcfb) {
            0 -> {
                requestDoubleGold(mDid, goldListener)
            }
            1 -> {
                LogUtils.i("GoldDialog", "clickDoubleBtn: rewardVideo")
                showRewardVideoAd(dialog, mDid, position, true, goldListener)
            }
            2 -> {
                LogUtils.i("GoldDialog", "clickDoubleBtn: fullVideo")
                showFullScreenAd(dialog, mDid, position, true, goldListener)
            }
            3 -> {
                LogUtils.i("GoldDialog", "clickDoubleBtn: interFull")
                showInterFullAd(dialog, mDid, position, true, goldListener)
            }
        }
    }

    /**
     * True only for a non-empty did and a value of 1 or 2. A value of 0 or 3, or a missing config,
     * gives false.
     */
    fun canShowDoubleAd(mDid: String): Boolean {
        if (TextUtils.isEmpty(mDid)) return false
        val adCddnList = AppConfigModel.mAppConfigBean.ad_cddn_list ?: return false
        return adCddnList.cddn_ad_jbjljgtcfb in 1..2
    }

    fun showNotClickDoubleAd(dialog: BaseDialogFragment) {
        // Post-increment means calls see 1, 2, 3, 4 and so on, and only multiples of 3 go on, such
        // as the third and sixth call. The counter still advances when the config below is
        // missing.
        if (showCounter++ % 3 != 0) return
        val adCddnList = AppConfigModel.mAppConfigBean.ad_cddn_list ?: return
        val position = AdPositions.NOT_CLICK_DOUBLE_POSITION
        when (adCddnList.cddn_ad_jbjljgtc) {
            1 -> {
                LogUtils.i("GoldDialog", "showNotClickDoubleBtnAd: rewardVideo")
                showRewardVideoAd(dialog, "", position, false, null)
            }
            2 -> {
                LogUtils.i("GoldDialog", "showNotClickDoubleBtnAd: fullVideo")
                showFullScreenAd(dialog, "", position, false, null)
            }
            3 -> {
                LogUtils.i("GoldDialog", "showNotClickDoubleBtnAd: interVideo")
                showInterFullAd(dialog, "", position, false, null)
            }
        }
        // Also logged when the value matches none of 1 to 3.
        LogUtils.i("GoldDialog", "showNotClickDoubleBtnAd")
    }
}
