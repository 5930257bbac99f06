/*
 * Robolectric tests open the store from the main screen's left menu with openFromStore and follow
 * the screen a store button starts. The two coin tests go through Alipay and UnionPay until the
 * cancelled-payment message shows, then read the account from the server to see the balance
 * unchanged. The badge test gives the account 1000 coins, confirms the purchase and expects the
 * lack-of-balance dialog with the badge field still 0. Each balance is set through
 * TestAccounts.admin before openFromStore opens the main screen.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.PayTypeChoiceActivity;
import com.fendaza.co.aiyuehui.controller.activity.SocialStatusActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Buying coins (the stand-in gateways answer unpaid) and wealth badges from the left-menu store. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void alipayUnpaidShowsCancelledAndAddsNoCoins() {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // A known balance of 100 lets the check at the end show that no coins arrived.
        TestAccounts.admin(me.uid, "money=100");

        Intent pay = openFromStore(R.id.store_activity_gold_0_linearLayout);
        // The first gold button passes this feature id to the pay-type screen.
        assertEquals("co.fendaza.spoil.coins_l1", pay.getStringExtra("featureId"));

        PayTypeChoiceActivity choice = AppTestSupport.launch(pay);
        choice.findViewById(R.id.activity_pay_type_alipay_choice_layout).performClick();
        // Polls up to 20; the null check covers the time before any dialog exists.
        AppTestSupport.waitFor("the pay result", 20, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.textsOf(d.getWindow().getDecorView()).contains("您已取消支付");
        });
        assertTrue(TestAccounts.standin("/standin/admin/user?uid=" + me.uid).contains("\"money\":100"));
    }

    @Test
    public void unionPayCancelledShowsCancelledAndAddsNoCoins() {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        TestAccounts.admin(me.uid, "money=100");

        // The third gold button, paid through UnionPay this time.
        PayTypeChoiceActivity choice = AppTestSupport.launch(openFromStore(R.id.store_activity_gold_2_linearLayout));
        choice.findViewById(R.id.activity_pay_type_unionpay_choice_layout).performClick();
        // The UnionPay choice starts the plugin's screen; its intent is needed to build that
        // screen below.
        Intent payScreen = AppTestSupport.waitForStarted(choice, 20);
        // The plugin screen is built from that intent and runs its own setup, which sets the
        // result code and intent read next.
        ActivityController<PayActivity> plugin = Robolectric.buildActivity(PayActivity.class, payScreen).setup();
        // Hands the plugin's result back to the choice screen as if the plugin had returned to it.
        shadowOf(choice).receiveResult(payScreen, shadowOf(plugin.get()).getResultCode(),
                shadowOf(plugin.get()).getResultIntent());
        // The result is shown as an alert dialog, so its message is read through the alert shadow.
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您取消了支付", shadowOf(result).getMessage().toString());
        // Waits before reading the server so any request the result triggered has finished.
        AppTestSupport.settle(500);
        assertTrue(TestAccounts.standin("/standin/admin/user?uid=" + me.uid).contains("\"money\":100"));
    }

    @Test
    public void wealthBadgeRefusedWhileCoinsFallShort() {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // 1000 coins, a balance the badge purchase is expected to refuse as too low.
        TestAccounts.admin(me.uid, "money=1000");

        Intent badge = openFromStore(R.id.store_activity_millionaire_linearLayout);
        // The level-0 badge button passes tyrant_level 0; -1 would mean the extra was absent.
        assertEquals(0, badge.getIntExtra("tyrant_level", -1));
        SocialStatusActivity status = AppTestSupport.launch(badge);
        Button button = status.findViewById(R.id.activity_buy_social_status_operate_button);
        assertEquals(status.getString(R.string.up_now), button.getText().toString());

        button.performClick();
        // Confirms the purchase in the alert the first click showed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows as a fragment tagged lackOfBalanceDialog on the badge screen.
        AppTestSupport.waitFor("the lack-of-balance prompt", 20,
                () -> status.getSupportFragmentManager().findFragmentByTag("lackOfBalanceDialog") != null);
        // The button text is still up_now, so the screen did not switch to a bought state.
        assertEquals(status.getString(R.string.up_now), button.getText().toString());
        String account = TestAccounts.standin("/standin/admin/user?uid=" + me.uid);
        // Both the badge field and the balance are unchanged on the server.
        assertTrue(account, account.contains("\"baiwan\":0") && account.contains("\"money\":1000"));
    }

    /**
     * Starts the app with the signed-in account, opens the store from the left menu and taps the
     * given button there; returns the intent of the screen it starts.
     */
    static Intent openFromStore(int buttonId) {
        MainActivity main = AppTestSupport.openMain();
        main.findViewById(R.id.left_menu_head_store).performClick();
        // Gives the store time to show before its button is looked up.
        AppTestSupport.settle(200);
        main.findViewById(buttonId).performClick();
        // Returns within 10 the intent of the screen the store button started.
        return AppTestSupport.waitForStarted(main, 10);
    }
}
