/*
 * Drives the VIP upgrade screen opened from the store in a Robolectric test, first with too few
 * coins and then with enough. One account is signed up and its coin balance is set through
 * TestAccounts.admin, and each upgrade attempt goes through confirmUpgrade, which taps the button
 * and answers OK in the confirmation alert. With 100 coins the test expects the lack-of-balance
 * prompt, an unchanged vip flag and a move to the store; with 1000 coins it waits for the button
 * to read already_vip and then checks the account's vip flag and remaining coins. Both attempts
 * reuse the same activity and button, so the steps must run in this order.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.StoreActivity;
import com.fendaza.co.aiyuehui.controller.activity.VIPAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Buying VIP with coins from the store's VIP button. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void refusedWhileCoinsFallShortThenBoughtWithCoins() {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // The balance is set low on purpose so that the first upgrade attempt cannot be paid.
        TestAccounts.admin(me.uid, "money=100");

        VIPAuthActivity vip = AppTestSupport.launch(StoreTest.openFromStore(R.id.store_activity_vip_button));
        Button button = vip.findViewById(R.id.activity_auth_detail_operate_button);
        assertEquals(vip.getString(R.string.up_now), button.getText().toString());

        confirmUpgrade(vip, button);
        // The prompt does not appear as part of the click itself, so the test polls for the
        // fragment tag instead of looking it up at once.
        AppTestSupport.waitFor("the lack-of-balance prompt", 20,
                () -> vip.getSupportFragmentManager().findFragmentByTag("lackOfBalanceDialog") != null);
        DialogFragment prompt = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("lackOfBalanceDialog");
        assertTrue(AppTestSupport.textsOf(prompt.getDialog().getWindow().getDecorView())
                .contains(vip.getString(R.string.pay_immediately)));
        // The failed attempt must leave the account unchanged: it is still not VIP after the
        // prompt appears.
        assertTrue(TestAccounts.standin("/standin/admin/user?uid=" + me.uid).contains("\"vip\":0"));
        ListView items = prompt.getDialog().findViewById(R.id.options_dialog_listview);
        // The test taps the first entry of the prompt's option list and expects that tap to open
        // the store.
        items.performItemClick(items.getChildAt(0), 0, 0);
        StoreActivity store = AppTestSupport.launch(AppTestSupport.waitForStarted(vip, 5));
        // The store's first coin tier is expected to read "x 300" followed by the gold string.
        assertEquals("x 300" + store.getString(R.string.gold),
                ((TextView) store.findViewById(R.id.activity_store_gold_0)).getText().toString());

        // Raising the balance to 1000 while the VIP activity stays open lets the second attempt
        // use the same button.
        TestAccounts.admin(me.uid, "money=1000");
        confirmUpgrade(vip, button);
        AppTestSupport.waitFor("the VIP button", 20,
                () -> vip.getString(R.string.already_vip).equals(button.getText().toString()));
        String account = TestAccounts.standin("/standin/admin/user?uid=" + me.uid);
        // 1000 coins in and 402 expected afterwards means the upgrade is expected to cost 598
        // coins. The account text is passed as the failure message, so a mismatch shows the whole
        // JSON.
        assertTrue(account, account.contains("\"vip\":1") && account.contains("\"money\":402"));

        // Once VIP, the button offers no second purchase.
        AlertDialog lastConfirm = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        // getLatestAlertDialog still returning the earlier confirmation shows that the click
        // opened no new alert.
        assertSame(lastConfirm, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps the upgrade button and answers OK in the confirmation. */
    private static void confirmUpgrade(VIPAuthActivity vip, Button button) {
        button.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // Checking the message makes sure the latest alert is the upgrade confirmation and not
        // some other dialog.
        assertEquals(vip.getString(R.string.uplevel_tip), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
