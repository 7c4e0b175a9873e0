/*
 * Robolectric tests for three withdraw dialogs, each shown through XPopup over a fresh
 * FragmentActivity. Every dialog reports its outcome through one Kotlin Function1 that appends the
 * Int to results. A test therefore reads the values in the order its clicks produced them, even
 * across several dialogs. Helpers find views in the popup's implementation view, click them, and
 * compare the selection state, texts and icon the dialogs set.
 */
package com.common.withdraw.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.withdraw.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Pay-type choice, withdraw success and withdraw tip: shown over an activity through XPopup. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDialogsTest {
    private Activity activity;
    /**
     * All dialogs in one test share this list, so a second dialog's answer follows the first's.
     */
    private final List<Integer> results = new ArrayList<>();
    private final Function1<Integer, Unit> callback = result -> {
        results.add(result);
        return Unit.INSTANCE;
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private BasePopupView show(BasePopupView popup) {
        return new XPopup.Builder(activity).asCustom(popup).show();
    }

    private static void click(BasePopupView popup, int id) {
        popup.getPopupImplView().findViewById(id).performClick();
    }

    private static TextView text(BasePopupView popup, int id) {
        return popup.getPopupImplView().findViewById(id);
    }

    /**
     * Checks that the two options exclude each other: either the Alipay row is selected with
     * selectRight visible, or the WeChat row is selected with wechatRightSelect visible, never
     * both.
     */
    private static void assertChecked(BasePopupView popup, boolean alipay) {
        View root = popup.getPopupImplView();
        assertEquals(alipay, root.findViewById(R.id.aliSelect).isSelected());
        assertEquals(!alipay, root.findViewById(R.id.wechatSelect).isSelected());
        assertEquals(alipay ? View.VISIBLE : View.GONE, root.findViewById(R.id.selectRight).getVisibility());
        assertEquals(alipay ? View.GONE : View.VISIBLE, root.findViewById(R.id.wechatRightSelect).getVisibility());
    }

    @Test
    public void payTypeChoiceKeepsOneCheckAndConfirmReportsWechat() {
        // The pay-type dialog opens with Alipay checked; picking WeChat and confirming reports 1
        // and dismisses it.
        BasePopupView dialog = show(new WithdrawSelectPayTypeDialog(activity, 0.3, callback));
        assertChecked(dialog, true);
        click(dialog, R.id.wechatSelect);
        assertChecked(dialog, false);
        click(dialog, R.id.confirmBtn);
        assertEquals(List.of(1), results);
        assertFalse(dialog.isShow());
    }

    @Test
    public void payTypeBackToAlipayReportsTwoAndCloseReportsZero() {
        BasePopupView dialog = show(new WithdrawSelectPayTypeDialog(activity, 0.3, callback));
        click(dialog, R.id.wechatSelect);
        click(dialog, R.id.aliSelect);
        assertChecked(dialog, true);
        click(dialog, R.id.confirmBtn);
        // A second dialog's close button reports 0, so results holds 2 from the Alipay confirm,
        // then 0.
        BasePopupView closed = show(new WithdrawSelectPayTypeDialog(activity, 0.3, callback));
        click(closed, R.id.closeBtn);
        assertEquals(List.of(2, 0), results);
        assertFalse(closed.isShow());
    }

    private void assertIcon(BasePopupView dialog, int iconId) {
        // Drawables loaded from one resource share a ConstantState, so assertSame on it tells
        // which icon sits at the start of desTv.
        Drawable start = text(dialog, R.id.desTv).getCompoundDrawablesRelative()[0];
        assertSame(activity.getDrawable(iconId).getConstantState(), start.getConstantState());
    }

    @Test
    public void successShowsAmountIconAndTipThenConfirmReportsOne() {
        // Type 2 takes the Alipay icon, 0.3f is shown as +0.3, and the tip text drops the HTML
        // bold tag after a fixed first line.
        BasePopupView dialog = show(new WithdrawSuccessNewDialog(activity, "提现成功", "<b>0.3元</b>已到账", 0.3f, 2, callback));
        assertEquals("提现成功", text(dialog, R.id.titleTv).getText().toString());
        assertEquals("+0.3", text(dialog, R.id.moneyTv).getText().toString());
        assertEquals("收到一个新的提现任务\n0.3元已到账", text(dialog, R.id.tipTv).getText().toString());
        assertIcon(dialog, R.mipmap.icon_success_zfb);
        click(dialog, R.id.ensureTv);
        assertEquals(List.of(1), results);
        assertFalse(dialog.isShow());
    }

    @Test
    public void successForWechatShowsItsIconAndCancelReportsZero() {
        // 1f prints as +1.0 through float formatting, type 1 takes the WeChat icon, and cancel
        // reports 0.
        BasePopupView dialog = show(new WithdrawSuccessNewDialog(activity, "提现成功", "", 1f, 1, callback));
        assertEquals("+1.0", text(dialog, R.id.moneyTv).getText().toString());
        assertIcon(dialog, R.mipmap.icon_success_wx);
        click(dialog, R.id.cancelTv);
        assertEquals(List.of(0), results);
        assertFalse(dialog.isShow());
    }

    @Test
    public void tipTextsFollowType() {
        // Type 0 and type 1 pick different tip and content texts, and both buttons dismiss the
        // dialog.
        BasePopupView balance = show(new WithdrawTipDialog(activity, 0, callback));
        assertEquals("账户红包余额不足", text(balance, R.id.tipTv).getText().toString());
        assertEquals("赚更多红包再来提现吧~", text(balance, R.id.contentTv).getText().toString());
        click(balance, R.id.cancelTv);
        assertFalse(balance.isShow());
        BasePopupView times = show(new WithdrawTipDialog(activity, 1, callback));
        assertEquals("可提现次数不足", text(times, R.id.tipTv).getText().toString());
        assertEquals("今日“极速提现”提现次数已\n用完，明日再来提现吧~", text(times, R.id.contentTv).getText().toString());
        click(times, R.id.ensureTv);
        assertFalse(times.isShow());
        // Each dialog reports once, whichever button closed it, so two results arrive; their
        // values are not checked.
        assertEquals(2, results.size());
    }
}
