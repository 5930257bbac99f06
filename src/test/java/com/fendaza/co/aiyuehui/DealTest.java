/*
 * Tests the two invitation forms, DatingActivity and GiftActivity, opened with the extras
 * inviteIntent builds. Each test signs up the invited account first and the inviting one last,
 * giving coins where the deal must go through. It waits for the form's type grid and tip, picks a
 * type and submits with the title's right button. Success shows as the activity finishing with a
 * toast, after which the invited side reads the deal with ChatTest.relWith. title, submit, dialog,
 * dialogTitle and pick are shared with ChatTest.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.DatingActivity;
import com.fendaza.co.aiyuehui.controller.activity.GiftActivity;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EDealType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Inviting one user to a date or a gift from DatingActivity / GiftActivity, started with
 * the extras UserTimeLineActivity's "spoil him" menu gives; the invited side then sees the deal.
 */
@RunWith(RobolectricTestRunner.class)
public class DealTest {
    private Application app;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void invitingToDateLeavesWaitingDealForInvitee() {
        TestAccounts.Account her = TestAccounts.signUp(app, 2);
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        TestAccounts.admin(me.uid, "money=5000");

        DatingActivity dating = Robolectric.buildActivity(DatingActivity.class, inviteIntent(DatingActivity.class, her))
                .setup().get();
        assertEquals("邀请" + her.nick + "约会", title(dating));
        GridView grid = dating.findViewById(R.id.dating_activity_content_gridview);
        TextView tips = dating.findViewById(R.id.dating_activity_msg_text);
        AppTestSupport.waitFor("the date types and the tip", 20,
                () -> grid.getAdapter() != null && tips.getText().length() > 0);

        // For the initial price the tip asks 59 coins in advance, and for price 700 it asks 79.
        // The 5000 coins given above end at 4921, 79 less.
        assertTrue(tips.getText().toString(), tips.getText().toString().contains("预付59金币"));
        EditText price = dating.findViewById(R.id.dating_activity_pay_price);
        price.requestFocus();
        price.setText("700");
        touch(grid); // leaving the price field recomputes the tip
        AppTestSupport.waitFor("the tip for the price", 20, () -> tips.getText().toString().contains("预付79金币"));
        // Position 0 picks a date type. Without a type, the form refuses to submit, as the next
        // test shows.
        grid.performItemClick(null, 0, 0);
        submit(dating);
        AppTestSupport.waitFor("the invitation sent", 20, dating::isFinishing);
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(dating).getResultCode());

        TestAccounts.signIn(app, her);
        RelDetailResultModel seen = relWith(me.uid);
        assertEquals(EDealStatus.WAIT, seen.rel.deal_status);
        assertEquals(EDealType.DATE_ORO, seen.rel.deal_type);
        // owner_uid is an Integer, so the expected value is boxed to compare equal.
        assertEquals(Integer.valueOf(me.uid), seen.rel.owner_uid);
        assertTrue(TestAccounts.standin("/standin/admin/user?uid=" + me.uid).contains("\"money\":4921"));
    }

    @Test
    public void dateFormRefusesMissingTypeAndShowsServerRefusal() {
        TestAccounts.Account her = TestAccounts.signUp(app, 2);
        // This account gets no coins, so a complete form goes to the server and is refused there,
        // and the form stays open.
        TestAccounts.signUp(app, 1); // no coins
        DatingActivity dating = Robolectric.buildActivity(DatingActivity.class, inviteIntent(DatingActivity.class, her))
                .setup().get();
        GridView grid = dating.findViewById(R.id.dating_activity_content_gridview);
        AppTestSupport.waitFor("the date types", 20, () -> grid.getAdapter() != null);

        ((EditText) dating.findViewById(R.id.dating_activity_pay_price)).setText("300");
        submit(dating);
        // A price with no type picked is refused at once with add_date_tips.
        assertEquals(app.getString(R.string.add_date_tips), ShadowToast.getTextOfLatestToast());

        grid.performItemClick(null, 1, 1);
        submit(dating);
        AppTestSupport.waitFor("the refusal", 20,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("约会发布失败:"));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > "约会发布失败:".length());
        assertTrue(!dating.isFinishing());
    }

    @Test
    public void askingGiftLeavesWaitingDealAndReopeningGoesToChat() {
        TestAccounts.Account him = TestAccounts.signUp(app, 1);
        TestAccounts.Account me = TestAccounts.signUp(app, 2);
        TestAccounts.admin(me.uid, "money=5000");

        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, inviteIntent(GiftActivity.class, him))
                .setup().get();
        assertEquals("求" + him.nick + "赠送礼物", title(gift));
        GridView grid = gift.findViewById(R.id.gift_activity_content_gridview);
        TextView tips = gift.findViewById(R.id.gift_activity_msg_text);
        AppTestSupport.waitFor("the date types and the tip", 20,
                () -> grid.getAdapter() != null && tips.getText().length() > 0);

        assertTrue(tips.getText().toString(), tips.getText().toString().contains("预付128金币"));
        ((EditText) gift.findViewById(R.id.gift_activity_content)).setText("一束花");
        submit(gift);
        assertEquals(app.getString(R.string.date_type_is_null), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 2, 2);
        submit(gift);
        AppTestSupport.waitFor("the gift request sent", 20, gift::isFinishing);
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        // A second gift form for the same user, with a deal already waiting, starts ChatActivity
        // and finishes itself.
        GiftActivity again = Robolectric.buildActivity(GiftActivity.class, inviteIntent(GiftActivity.class, him))
                .setup().get();
        Intent chat = AppTestSupport.waitForStarted(again, 20);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(again.isFinishing());

        TestAccounts.signIn(app, him);
        RelDetailResultModel seen = relWith(me.uid);
        assertEquals(EDealStatus.WAIT, seen.rel.deal_status);
        assertEquals(EDealType.GIFT_ORO, seen.rel.deal_type);
    }

    /** The extras UserTimeLineActivity's "spoil him" menu gives DatingActivity / GiftActivity. */
    private Intent inviteIntent(Class<? extends Activity> screen, TestAccounts.Account other) {
        Intent intent = new Intent(app, screen);
        // Passing Integer objects selects putExtra's Serializable overload over the int one, so
        // these extras are stored as serializable values.
        intent.putExtra("uid", Integer.valueOf(other.uid));
        intent.putExtra("user_name", other.nick);
        intent.putExtra("user_type", Integer.valueOf(other.userType));
        intent.putExtra("userLevel", Integer.valueOf(0));
        return intent;
    }

    private RelDetailResultModel relWith(int uid) {
        return ChatTest.relWith(app, uid);
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A tap at (10,10) in the view's own coordinates: down, then up 20 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.settle(50);
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.module_activity_title_textView)).getText().toString();
    }

    static void submit(Activity activity) {
        // Submission is the title's right button; the short settle lets checks that toast at once
        // show their toast.
        activity.findViewById(R.id.module_activity_title_button_right).performClick();
        AppTestSupport.settle(50);
    }

    /** The list dialog (ListDialogFragment) shown under the tag, once it is up. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        AppTestSupport.waitFor("dialog " + tag, 20, () -> {
            // The fragment can exist before its dialog is built or shown, so all three are checked
            // on each poll.
            found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        });
        return found[0];
    }

    static String dialogTitle(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.options_dialog_title_tv)).getText().toString();
    }

    /** Taps the item at the position in the list dialog shown under the tag. */
    static void pick(FragmentActivity activity, String tag, int position) {
        ListView list = dialog(activity, tag).getDialog().findViewById(R.id.options_dialog_listview);
        // The item is clicked by position with no row view, and the settle lets the work it starts
        // begin.
        list.performItemClick(null, position, position);
        AppTestSupport.settle(50);
    }
}
