/*
 * Robolectric tests for two XPopup dialogs, the week sign-in dialog and the withdraw-success
 * dialog, shown in a fresh FragmentActivity. Each helper builds the dialog's data bean from JSON
 * with Gson, shows the dialog through XPopup.Builder and drains the main looper. The test then
 * clicks views and checks the texts, the callbacks recorded in calls, the calendar permission
 * request and the activity started.
 */
package com.garrilix.walk.dialogk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.bean.walk.SignInDataHomeBean;
import com.garrilix.common.bean.walk.WithdrawResult;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.walk.R;
import com.garrilix.walk.widget.SmallTrackSwitch;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** KNewSignInTaskDialog and KNewTxSuccessDialog. */
@RunWith(RobolectricTestRunner.class)
public class KDialogsTest {
    private FragmentActivity activity;
    /**
     * Holds the callbacks in call order; both tests assert the full list at the end.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Unit record(String call) {
        // Returns Unit so that it fits the Kotlin function types the dialogs take.
        calls.add(call);
        return Unit.INSTANCE;
    }

    private void assertAskedForCalendar() {
        // Robolectric records a permission request without granting it. This helper checks that
        // the request used code 39321 and that WRITE_CALENDAR is among the permissions asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(39321, request.requestCode);
        assertTrue(List.of(request.requestedPermissions).contains("android.permission.WRITE_CALENDAR"));
    }

    private KNewSignInTaskDialog signIn() {
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            // Builds seven days with gold of day × 10 and is_today set only on day 3, e.g. day 3
            // gives {"day":3,"gold":30,"is_today":true}. Appending the boolean writes it as a JSON
            // literal.
            days.append(day > 1 ? "," : "").append("{\"day\":").append(day).append(",\"gold\":").append(day * 10)
                    .append(",\"is_today\":").append(day == 3).append("}");
        }
        SignInDataHomeBean data = new Gson().fromJson("{\"daily_gold\":[" + days + "]}", SignInDataHomeBean.class);
        // The close closure records "closed", and the sign-in closure records the gold of the day
        // passed to it.
        KNewSignInTaskDialog dialog = new KNewSignInTaskDialog(activity, data, () -> record("closed"),
                gold -> record("gold " + gold.getGold()));
        new XPopup.Builder(activity).asCustom(dialog).show();
        dialog.findViewById(R.id.signInBtn).clearAnimation();
        // Runs the work queued by show, so the views and the day list are in place.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void signInShowsTheWeekAndSignsInWithTodaysGold() {
        KNewSignInTaskDialog dialog = signIn();
        RecyclerView days = dialog.findViewById(R.id.signInRv);
        // Positions are the day minus one. Position 0 is day 1, before today, so it reads "已签";
        // position 2 is day 3, labelled "今天"; position 3 is day 4 and shows its gold as "+40".
        assertEquals(7, days.getAdapter().getItemCount());
        View past = days.findViewHolderForAdapterPosition(0).itemView;
        View today = days.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("已签", text(past, R.id.desTv));
        assertEquals("今天", text(today, R.id.titleTv));
        assertEquals("+40", text(days.findViewHolderForAdapterPosition(3).itemView, R.id.desTv));

        // The reminder goes through the calendar helper, which first asks for the calendar.
        SmallTrackSwitch reminder = dialog.findViewById(R.id.reminder_sign_switch);
        // The permission is never granted here, so after the request the switch is expected to
        // stay off.
        reminder.performClick();
        assertAskedForCalendar();
        assertFalse(reminder.isChecked());

        // Signing in is expected to pass today's day, which gives "gold 30", and to close the
        // dialog.
        dialog.findViewById(R.id.signInBtn).performClick();
        assertFalse(dialog.isShow());
        // A new dialog is built to test the close path, since the first one has been dismissed.
        dialog = signIn();
        dialog.findViewById(R.id.closeIv).performClick();
        assertFalse(dialog.isShow());
        assertEquals(List.of("gold 30", "closed"), calls);
    }

    private KNewTxSuccessDialog txSuccess(String json) {
        WithdrawResult result = new Gson().fromJson(json, WithdrawResult.class);
        KNewTxSuccessDialog dialog = new KNewTxSuccessDialog(activity, result, code -> record("done " + code));
        // The cast relies on show() returning the same dialog that was passed to asCustom.
        BasePopupView shown = new XPopup.Builder(activity).asCustom(dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        return (KNewTxSuccessDialog) shown;
    }

    private void assertIcon(KNewTxSuccessDialog dialog, int icon) {
        ImageView top = dialog.findViewById(R.id.topIv);
        // Drawables loaded from one resource are separate objects but share a ConstantState, so
        // comparing the states checks the icon without relying on object identity.
        assertEquals(activity.getDrawable(icon).getConstantState(), top.getDrawable().getConstantState());
    }

    @Test
    public void withdrawSuccessButtonFollowsBigThenReminderThenDone() {
        // payType 2 with is_big is expected to show tx_icon_zfb_blue and no close button. The
        // submit button should open WebViewActivity with waiter_url as the "Url" extra and close
        // the dialog.
        KNewTxSuccessDialog big = txSuccess("{\"payType\":2,\"money\":\"100\",\"withdraw_tips1\":\"提现成功\",\"is_big\":true,"
                + "\"detx_btn_text\":\"联系客服\",\"waiter_url\":\"https://support.example/kf\"}");
        assertIcon(big, R.mipmap.tx_icon_zfb_blue);
        assertEquals("+100", text(big, R.id.moneyTv));
        assertEquals(View.GONE, big.findViewById(R.id.close_btn).getVisibility());
        big.findViewById(R.id.submitBtnTv).performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("https://support.example/kf", support.getStringExtra("Url"));
        assertFalse(big.isShow());

        // payType 1 with showCalendarRemind is expected to show dialog_icon_wechat_top and
        // withdraw_tips2 as the description. Its first click asks for the calendar and relabels
        // the button "继续赚钱" instead of closing.
        KNewTxSuccessDialog remind = txSuccess("{\"payType\":1,\"money\":\"0.30\",\"withdraw_tips1\":\"提现成功\","
                + "\"withdraw_tips2\":\"明天再来\",\"showCalendarRemind\":true}");
        assertIcon(remind, R.mipmap.dialog_icon_wechat_top);
        assertEquals("明天再来", text(remind, R.id.desTv));
        TextView button = remind.findViewById(R.id.submitBtnTv);
        assertEquals("提醒我明日签到", button.getText().toString());
        button.performClick();
        assertAskedForCalendar();
        assertEquals("继续赚钱", button.getText().toString());
        assertTrue(remind.isShow());
        button.performClick();
        assertFalse(remind.isShow());

        // Without showCalendarRemind the button already reads "继续赚钱", and here the close button is
        // visible and dismisses the dialog.
        KNewTxSuccessDialog done = txSuccess("{\"payType\":1,\"money\":\"0.30\"}");
        assertEquals("继续赚钱", text(done, R.id.submitBtnTv));
        done.findViewById(R.id.close_btn).performClick();
        assertFalse(done.isShow());
        // Three dialogs leave only two entries, both with code 0.
        assertEquals(List.of("done 0", "done 0"), calls);
    }
}
