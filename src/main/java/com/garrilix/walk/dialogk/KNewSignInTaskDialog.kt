/*
 * Shows a centered popup with a grid of daily sign-in rewards, a calendar reminder switch, a close
 * button and a sign-in button. onCreate finds today's entry in signInData.daily_gold, marks every
 * entry relative to that day, gives the last entry item type 1 and passes the list to the lazily
 * created adapter. Closing calls dismissCallback before dismissing. Signing in passes today's
 * entry to goldCallback and dismisses, but only when such an entry exists and is still flagged as
 * today.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.walk.R
import com.garrilix.walk.home.adapter.SignInTaskNewAdapter
import com.garrilix.walk.utils.CalendarRemindHelper
import com.garrilix.walk.widget.SmallTrackSwitch
import unnamed.EventTracker
import com.garrilix.common.utils.PopupDimens

@SuppressLint("ViewConstructor")
class KNewSignInTaskDialog(
    activity: Activity,
    signInData: SignInDataHomeBean,
    dismissCallback: () -> Unit,
    goldCallback: (SignInDataHomeBean.DailyGold) -> Unit
) : BaseCenterPopup(activity) {

    /**
     * Set by the constructor; the lazy adapter also reads activity.
     */
    private var activity: Activity = activity

    private var dismissCallback: () -> Unit = dismissCallback

    private var goldCallback: (SignInDataHomeBean.DailyGold) -> Unit = goldCallback

    private var signInData: SignInDataHomeBean = signInData

    /**
     * Stays null when no entry has is_today, so the sign-in button shows the plain image and its
     * click does nothing.
     */
    private var todayGold: SignInDataHomeBean.DailyGold? = null

    private val itemAdapter: SignInTaskNewAdapter by lazy { SignInTaskNewAdapter(activity) }

    override fun getImplLayoutId(): Int = R.layout.dialog_new_sign_in_task_k

    override fun onCreate() {
        super.onCreate()

        findViewById<SmallTrackSwitch>(R.id.reminder_sign_switch)?.apply {
            setShowText(false)
            isChecked = CalendarRemindHelper.getIsOpen(activity)
            // Acts only when the switch disagrees with the stored reminder state; the tracking
            // event fires only when turning the reminder on.
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked != CalendarRemindHelper.getIsOpen(activity)) {
                    if (isChecked) {
                        EventTracker.getInstance().track(AppContextHolder.instance, "homepg_signbegin_click")
                    }
                    CalendarRemindHelper()
                        .selectCalendarRemind(
                            39321,
                            activity,
                            null,
                            isChecked
                        )
                    // Puts the switch back to where it was before the tap, after the reminder
                    // request has been issued.
                    this.isChecked = !isChecked
                }
            }
        }

        findViewById<RecyclerView>(R.id.signInRv)?.apply {
            // Four columns, with 4dp and 10dp spacing converted to pixels for the current screen
            // density.
            addItemDecoration(GridSpacingItemDecoration(4, PopupDimens.dpToPx(context, 4f), PopupDimens.dpToPx(context, 10f), false))
            adapter = itemAdapter
        }

        // With an empty list nothing is handed to the adapter and todayGold stays null.
        if (signInData.daily_gold.isNotEmpty()) {
            // If several entries are flagged today, the last one wins; if none is, day stays 0 and
            // every entry receives setToday(0).
            var day = 0
            signInData.daily_gold.forEach {
                if (it.is_today) {
                    day = it.day
                    todayGold = it
                }
            }

            signInData.daily_gold.forEach {
                it.setToday(day)
            }

            // With seven entries, index 6 is given type 1 and the others keep their type.
            signInData.daily_gold[signInData.daily_gold.size - 1].setItemType(1)

            itemAdapter.setList(signInData.daily_gold)
        }

        // Only this path calls dismissCallback; the sign-in path dismisses without it.
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            dismissCallback.invoke()
            dismiss()
        }

        findViewById<ImageView>(R.id.signInBtn)?.apply {
            setAnimation(AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim))
            // A missing todayGold counts as 0, so jlsp_num 2 picks the ad image and 0 or null
            // picks the plain one.
            if ((todayGold?.jlsp_num ?: 0) > 0) {
                setImageResource(R.mipmap.sign_in_dialog_pic_btn_ad)
            } else {
                setImageResource(R.mipmap.sign_in_dialog_pic_btn)
            }
            setOnClickListener {
                todayGold?.let {
                    if (it.is_today) {
                        EventTracker.getInstance()
                            .track(activity, "homepage_sign_click")
                        goldCallback.invoke(it)
                        dismiss()
                    }
                }
            }
        }
    }
}
