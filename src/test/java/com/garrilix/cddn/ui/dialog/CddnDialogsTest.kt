/*
 * Robolectric tests for four dialogs, each opened through its companion show function over a fresh
 * FragmentActivity. Choices arrive as Booleans appended to answers, so tests assert the order of
 * cancel (false) and confirm (true). Helpers click views in the popup's implementation view and
 * read the text of the footer's first child. The confirm dialogs keep a single instance, so a
 * second show closes the first. The account-entering dialog drives a progress bar from the main
 * looper's clock.
 */
package com.garrilix.cddn.ui.dialog

import android.os.Looper
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogBindPayTypeBinding
import com.garrilix.walk.widget.HorizontalProgressView
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Bind pay type, confirm sign-in, confirm withdraw and entering account: their show functions over an activity. */
@RunWith(RobolectricTestRunner::class)
class CddnDialogsTest {
    private lateinit var activity: FragmentActivity
    private val answers = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Runs the main looper's queued work so the popup finishes showing.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun BasePopupView.click(id: Int) = popupImplView.findViewById<View>(id).performClick()

    /** The footer carries the ad slot named by the dialog. */
    private fun BasePopupView.footerText() =
        (popupImplView.findViewById<ViewGroup>(R.id.footer).getChildAt(0) as TextView).text.toString()

    @Test
    fun bindPayTypeShowsDefaultsFooterAndButtons() {
        val dialog = BindPayTypeDialog.show(activity) { answers.add(it) }
        idle()
        // Reads payType and messageView through the layout's data binding; payType starts at 2.
        val binding = DataBindingUtil.bind<DialogBindPayTypeBinding>(dialog.popupImplView)!!
        assertEquals(2, binding.payType)
        assertEquals(activity.getString(R.string.no_bind), binding.messageView.text.toString())
        assertEquals("未绑定支付宝提示弹窗底部", dialog.footerText())
        // Cancel answers false and confirm on a second dialog answers true, each dismissing its
        // own dialog.
        dialog.click(R.id.cancelBtn)
        assertFalse(dialog.isShow)
        val again = BindPayTypeDialog.show(activity) { answers.add(it) }
        idle()
        again.click(R.id.confirmBtn)
        assertEquals(listOf(false, true), answers)
        assertFalse(again.isShow)
    }

    @Test
    fun confirmSignInButtonsAnswerAndSecondShowClosesFirst() {
        val first = ConfirmSignInDialog.show(activity) { answers.add(it) }
        // Showing again before idling leaves only the second dialog shown.
        val second = ConfirmSignInDialog.show(activity) { answers.add(it) }
        idle()
        assertFalse(first.isShow)
        assertTrue(second.isShow)
        assertEquals("签到挽留弹窗底部", second.footerText())
        second.click(R.id.confirmBtn)
        assertFalse(second.isShow)
        val third = ConfirmSignInDialog.show(activity) { answers.add(it) }
        idle()
        // Confirm answers true and cancel answers false, in click order.
        third.click(R.id.cancelBtn)
        assertFalse(third.isShow)
        assertEquals(listOf(true, false), answers)
    }

    @Test
    fun confirmWithdrawButtonsAnswerAndSecondShowClosesFirst() {
        val first = ConfirmWithdrawDialog.showDialog(activity) { answers.add(it) }
        idle()
        assertEquals("提现挽留弹窗底部", first.footerText())
        first.click(R.id.cancelBtn)
        assertFalse(first.isShow)
        val second = ConfirmWithdrawDialog.showDialog(activity) { answers.add(it) }
        // The same single-instance rule holds for the withdraw dialog: the third show closes the
        // second.
        val third = ConfirmWithdrawDialog.showDialog(activity) { answers.add(it) }
        idle()
        assertFalse(second.isShow)
        third.click(R.id.confirmBtn)
        assertFalse(third.isShow)
        assertEquals(listOf(false, true), answers)
    }

    private fun BasePopupView.progress() = popupImplView.findViewById<HorizontalProgressView>(R.id.progressBar).progress

    @Test
    fun enterAccountShowsAmountThenProgressesForThreeSecondsAndCallsBack() {
        var finished = 0
        // The amount string gets a 元 suffix, and the span checked at index 3 covers that one
        // character.
        val dialog = EnterAccountDialog.show(activity, "0.3") { finished++ }
        idle()
        val amount = dialog.popupImplView.findViewById<TextView>(R.id.amountText)
        assertEquals("0.3元", amount.text.toString())
        val unit = (amount.text as Spanned).getSpans(3, 4, AbsoluteSizeSpan::class.java).single()
        // The AbsoluteSizeSpan size times density exceeds the text size, so the span is in dp and
        // draws the unit larger than the digits.
        assertTrue(unit.size * activity.resources.displayMetrics.density > amount.textSize)
        assertEquals(0, dialog.progress())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Progress climbs to 100 over three seconds: it is 33 after one second and 100 after
        // three, when the dialog dismisses and calls back once.
        assertEquals(33, dialog.progress())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(100, dialog.progress())
        assertFalse(dialog.isShow)
        assertEquals(1, finished)
    }

    @Test
    fun enterAccountClosedEarlyStopsTheTimer() {
        var finished = 0
        val first = EnterAccountDialog.show(activity, "1") { finished++ }
        val second = EnterAccountDialog.show(activity, "1") { finished++ }
        // The second show dismisses the first before any time passes, so the first's progress
        // stays 0.
        assertFalse(first.isShow)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        second.dismiss()
        // Dismissing at one second freezes progress at 33, and the callback never runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(33, second.progress())
        assertEquals(0, first.progress())
        assertEquals(0, finished)
    }
}
