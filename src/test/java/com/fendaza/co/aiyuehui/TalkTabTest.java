/*
 * Robolectric tests create dates between fresh accounts through TestAccounts, sign back in as the
 * man, open the home screen and the talk tab, and read each row's two buttons as left|right text.
 * An action is a tapButton, then confirm, which waits for a dialog fragment by tag and picks its
 * first item through HomeScreenTest.pickDialogItem. The first test checks how accept, refuse,
 * cancel and view-phone change those buttons. The second ages the man's invitations past 24 hours
 * so the main screen sends him to QuickDisposeDatesActivity.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.QuickDisposeDatesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The talk tab (DatesFragment) and its row buttons; dates left for 24 hours. */
@RunWith(RobolectricTestRunner.class)
public class TalkTabTest {
    /**
     * The Robolectric application of this test, used for every TestAccounts call.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    private static ListView dates(MainActivity main) {
        return (ListView) main.findViewById(R.id.fragment_dates_list);
    }

    private static String buttons(MainActivity main, String name) {
        // HomeScreenTest.rowWith finds the row showing the name; null means none yet.
        View row = HomeScreenTest.rowWith(dates(main), name);
        assertNotNull("row of " + name, row);
        // Rows whose button layout is hidden give an empty string, so callers can wait for
        // isEmpty.
        if (row.findViewById(R.id.module_chat_item_buttons_layout).getVisibility() != View.VISIBLE) {
            return "";
        }
        // Joined as left|right, for example 接受|拒绝 on an incoming invitation.
        return ((TextView) row.findViewById(R.id.module_chat_item_left_btn)).getText() + "|"
                + ((TextView) row.findViewById(R.id.module_chat_item_right_btn)).getText();
    }

    private static void tapButton(MainActivity main, String name, int id) {
        HomeScreenTest.rowWith(dates(main), name).findViewById(id).performClick();
    }

    private static void confirm(MainActivity main, String tag) {
        // Waits until the fragment is both found and added, so the item is picked on an attached
        // dialog.
        AppTestSupport.waitFor("dialog " + tag, 10, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isAdded());
        HomeScreenTest.pickDialogItem(main, tag, 0);
    }

    @Test
    public void acceptRefuseCancelAndViewMobile() {
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        // Coins for the man, set before any date is made.
        TestAccounts.admin(me.uid, "money=2000");
        // Each womanInviting signs up a woman with coins who invites the man and stays the current
        // account.
        TestAccounts.Account accepted = TestAccounts.womanInviting(app, me);
        TestAccounts.Account refused = TestAccounts.womanInviting(app, me);
        TestAccounts.Account invited = TestAccounts.signUp(app, 2);
        // getmp is the field the settings pay switch sets; it is switched on for the invited
        // woman.
        TestAccounts.admin(invited.uid, "getmp=1");
        // Signs the man back in, since the last signUp left the invited woman as the current
        // account.
        TestAccounts.signIn(app, me);
        TestAccounts.invite(app, invited);
        MainActivity main = HomeScreenTest.openHome();

        main.findViewById(R.id.left_menu_head_talk).performClick();
        // The invited woman's row is the one waited for, as the man's own invitation was the last
        // one made.
        AppTestSupport.waitFor("the conversations", 10, () -> HomeScreenTest.rowWith(dates(main), invited.nick) != null);
        // Incoming invitations show one button pair, the man's own outgoing invitation another.
        assertEquals("接受|拒绝", buttons(main, accepted.nick));
        assertEquals("接受|拒绝", buttons(main, refused.nick));
        assertEquals("查看手机|取消邀请", buttons(main, invited.nick));

        tapButton(main, accepted.nick, R.id.module_chat_item_left_btn);
        confirm(main, "tipsDialog");
        AppTestSupport.waitFor("the accept", 10, () -> "已接受邀请".equals(ShadowToast.getTextOfLatestToast()));
        // An accepted invitation's row loses its buttons, which buttons reports as an empty
        // string.
        AppTestSupport.waitFor("the row without buttons", 10, () -> buttons(main, accepted.nick).isEmpty());

        tapButton(main, refused.nick, R.id.module_chat_item_right_btn);
        confirm(main, "tipsDialog");
        // After a refusal the row offers 查看手机|再次邀请, the same pair cancelling gives below.
        AppTestSupport.waitFor("the refusal", 10, () -> "查看手机|再次邀请".equals(buttons(main, refused.nick)));

        tapButton(main, invited.nick, R.id.module_chat_item_right_btn);
        confirm(main, "tipsDialog");
        AppTestSupport.waitFor("the cancel", 10, () -> "查看手机|再次邀请".equals(buttons(main, invited.nick)));

        // The left button now reads 查看手机 after the cancel above.
        tapButton(main, invited.nick, R.id.module_chat_item_left_btn);
        confirm(main, "tipsDialog");
        AppTestSupport.waitFor("the phone number", 10,
                () -> main.getSupportFragmentManager().findFragmentByTag("phoneActionDialog") != null);
        // The number is shown as the dialogTitle argument of the phone action dialog.
        String number = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("phoneActionDialog")).getArguments().getString("dialogTitle");
        // endsWith is used because Account.phone holds the number without area code.
        assertTrue(number, number.endsWith(invited.phone));
    }

    @Test
    public void dateLeftFor24HoursOpensQuickDispose() {
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        TestAccounts.admin(me.uid, "money=2000");
        TestAccounts.Account woman = TestAccounts.womanInviting(app, me);
        // Ages the man's invitations by 25 hours, past the 24-hour limit.
        TestAccounts.standin("/standin/admin/deal-age?uid=" + me.uid + "&hours=25");
        TestAccounts.signIn(app, me);
        MainActivity main = HomeScreenTest.openHome();

        // The main screen starts the quick-dispose screen on its own, with the toast checked next.
        Intent next = AppTestSupport.waitForStarted(main, 10);
        assertEquals(QuickDisposeDatesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("您有超过24小时未处理的约会邀请", ShadowToast.getTextOfLatestToast());
        QuickDisposeDatesActivity quick = AppTestSupport.launch(next);
        ListView list = (ListView) quick.findViewById(R.id.activity_quick_dispose_dates_list);
        AppTestSupport.waitFor("the waiting invitation", 10, () -> HomeScreenTest.rowWith(list, woman.nick) != null);
        // Accepting through the left button, confirmed below, handles the only waiting invitation.
        HomeScreenTest.rowWith(list, woman.nick).findViewById(R.id.module_chat_item_left_btn).performClick();
        AppTestSupport.waitFor("the tip", 10, () -> quick.getSupportFragmentManager().findFragmentByTag("tipsDialog") != null);
        HomeScreenTest.pickDialogItem(quick, "tipsDialog", 0);
        // With no invitation left the screen finishes itself.
        AppTestSupport.waitFor("the screen to close when nothing is left", 10, quick::isFinishing);
    }
}
