/*
 * Drives ChatActivity between two accounts. Before each test the woman and then the man sign up,
 * the man gets 5000 coins, and he invites her to a dinner date at price 300 through DealCreateAPI,
 * so every test begins with one waiting deal between them. Tests switch the current account with
 * TestAccounts.signIn, open chats with openChat, which records each controller in OPENED, and poll
 * rows, buttons and toasts until background replies land. closeChats destroys every opened chat
 * after each test so the bound service's checks end before the next reset.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.model.http.api.ConversationsChatSendAPI;
import com.fendaza.co.aiyuehui.model.http.api.DealActionAPI;
import com.fendaza.co.aiyuehui.model.http.api.DealCreateAPI;
import com.fendaza.co.aiyuehui.model.http.api.RelDetailAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatSendMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.DealActionMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EMessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one user (ChatActivity, opened as UserTimeLineActivity's 发送消息 opens
 * it), the date deal's accept / refuse / cancel buttons, and the new-message check of
 * CheckNewChatService. The man invites the woman through the app's own API classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Application app;
    private TestAccounts.Account him;
    private TestAccounts.Account her;
    /**
     * Static so the static closeOpenedChats can reach it. It holds every chat controller opened in
     * the current test, in order, and is emptied at teardown.
     */
    private static final List<ActivityController<ChatActivity>> OPENED = new ArrayList<>();

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        app = RuntimeEnvironment.getApplication();
        useChatService(app);
        // Her sign-up comes first and his last, so he is the current account when the invitation
        // below is created; cancellingAsInviterShowsInviteeCancel relies on this too.
        her = TestAccounts.signUp(app, 2);
        him = TestAccounts.signUp(app, 1);
        TestAccounts.admin(him.uid, "money=5000");
        DealCreateMethodParams invite = new DealCreateMethodParams();
        invite.action_type = EDealActionType.OO_DATE;
        invite.uid = her.uid;
        invite.date_price = 300;
        invite.date_content_type = EDatingType.DINNER;
        DealCreateAPI.getInstance(app).create(invite);
        // A nonzero error code means the shared setup failed, so the test stops here before
        // touching any screen.
        assertEquals(0, DealCreateAPI.getInstance(app).errorInfo.errorCode);
    }

    @After
    public void closeChats() {
        closeOpenedChats();
    }

    /**
     * ChatActivity binds CheckNewChatService: Robolectric is to create and bind the real service,
     * which checks every second (timer.chat, 10 s from the server, shortened).
     */
    static void useChatService(Context context) {
        System.setProperty("robolectric.bindRealServices", "true");
        ConfigPreference.getInstance(context).setTimerChat("1");
    }

    /** Closes the chats opened, unbinding the service, and lets its last check end. */
    static void closeOpenedChats() {
        for (ActivityController<ChatActivity> controller : OPENED) {
            // Pause, stop and destroy run in the order Android would use, which takes each chat
            // through to unbinding the service it bound.
            controller.pause().stop().destroy();
        }
        // The 1200 ms settle, a little over the one-second check period, lets a check already
        // under way finish. With no chats opened there is nothing to wait for.
        if (!OPENED.isEmpty()) {
            AppTestSupport.settle(1200);
        }
        OPENED.clear();
        // Clearing the property keeps later tests in the same run from binding real services.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void acceptingOpensChatAndBothSidesSeeMessages() {
        TestAccounts.signIn(app, her);
        ChatActivity chat = openChat(him.uid);
        Button accept = chat.findViewById(R.id.activity_chat_operate_button);
        // Exactly one row is expected, the invitation, and both conditions are checked together so
        // the buttons are not read before the first reply.
        AppTestSupport.waitFor("the invitation and its buttons", 20,
                () -> accept.getVisibility() == View.VISIBLE && accept.isShown() && rows(chat).size() == 1);
        assertEquals(him.nick, DealTest.title(chat));
        assertTrue(rows(chat).get(0), rows(chat).get(0).contains("【约会邀请】"));
        assertEquals(app.getString(R.string.accept), accept.getText().toString());
        assertEquals(app.getString(R.string.refuse),
                ((Button) chat.findViewById(R.id.activity_chat_mobile_button)).getText().toString());

        accept.performClick();
        // Accept asks for confirmation in the list dialog tagged tipsDialog, and item 0 confirms.
        assertTrue(DealTest.dialogTitle(DealTest.dialog(chat, "tipsDialog")).contains("确定接受吗"));
        DealTest.pick(chat, "tipsDialog", 0);
        View input = chat.findViewById(R.id.activity_chat_chat_bottom);
        AppTestSupport.waitFor("the chat input", 20, () -> input.getVisibility() == View.VISIBLE);
        ((EditText) input.findViewById(R.id.module_chat_input_layout_chat_edit)).setText("  明天七点见  ");
        input.findViewById(R.id.module_chat_input_layout_chat_send).performClick();
        List<String> mine = rows(chat);
        // The row is read right after the click without waiting, so her own message must be in her
        // list before any server reply.
        assertEquals("明天七点见", mine.get(mine.size() - 1));
        // Gives the send time to reach the server before the account switches to him.
        AppTestSupport.settle(500);

        TestAccounts.signIn(app, him);
        ChatActivity his = openChat(her.uid);
        View hisInput = his.findViewById(R.id.activity_chat_chat_bottom);
        // His view must hold three rows: the invitation, the accepted notice and her message.
        AppTestSupport.waitFor("the accepted chat", 20,
                () -> hisInput.getVisibility() == View.VISIBLE && rows(his).size() == 3);
        List<String> seen = rows(his);
        assertTrue(seen.get(1), seen.get(1).startsWith("【已接受】"));
        assertEquals("明天七点见", seen.get(2));
        assertEquals(EDealStatus.OK, relWith(her.uid).rel.deal_status);
    }

    @Test
    public void refusingWithReasonShowsInviterInviteAgain() {
        TestAccounts.signIn(app, her);
        ChatActivity chat = openChat(him.uid);
        Button refuse = chat.findViewById(R.id.activity_chat_mobile_button);
        AppTestSupport.waitFor("the refuse button", 20, refuse::isShown);
        refuse.performClick();
        // Refuse opens the same tagged dialog, titled with refuse_cause and listing reasons.
        assertEquals(app.getString(R.string.refuse_cause), DealTest.dialogTitle(DealTest.dialog(chat, "tipsDialog")));
        DealTest.pick(chat, "tipsDialog", 3); // 约会金额与预期不符
        // Two rows: the invitation and her refusal.
        AppTestSupport.waitFor("the refusal in the chat", 20, () -> rows(chat).size() == 2);

        TestAccounts.signIn(app, him);
        ChatActivity his = openChat(her.uid);
        Button again = his.findViewById(R.id.activity_chat_operate_button);
        // For the inviter, a refused deal turns the operate button into invite_again. The row text
        // carries the chosen reason, which is why the check below looks for 金额.
        AppTestSupport.waitFor("invite again", 20,
                () -> again.isShown() && app.getString(R.string.invite_again).equals(again.getText().toString())
                        && rows(his).size() == 2);
        assertTrue(rows(his).get(1), rows(his).get(1).startsWith("【已拒绝】") && rows(his).get(1).contains("金额"));
        assertEquals(EDealStatus.FAIL, relWith(her.uid).rel.deal_status);
    }

    @Test
    public void cancellingAsInviterShowsInviteeCancel() {
        // He is still the current account from setUp, so he opens the chat as inviter: the operate
        // button reads cancel and the other button reads view_mobile.
        ChatActivity chat = openChat(her.uid);
        Button cancel = chat.findViewById(R.id.activity_chat_operate_button);
        AppTestSupport.waitFor("the cancel button", 20,
                () -> cancel.isShown() && app.getString(R.string.cancel).equals(cancel.getText().toString()));
        assertEquals(app.getString(R.string.view_mobile),
                ((Button) chat.findViewById(R.id.activity_chat_mobile_button)).getText().toString());
        cancel.performClick();
        assertTrue(DealTest.dialogTitle(DealTest.dialog(chat, "tipsDialog")).contains("确定取消邀请吗"));
        DealTest.pick(chat, "tipsDialog", 0);
        // Success is known from the canceled toast. The same button is then read at once and must
        // already say invite_again.
        AppTestSupport.waitFor("the cancel", 20,
                () -> app.getString(R.string.canceled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.invite_again), cancel.getText().toString());

        TestAccounts.signIn(app, her);
        // The status is read as her, so relWith is keyed by his uid.
        assertEquals(EDealStatus.CANCEL, relWith(him.uid).rel.deal_status);
    }

    @Test
    public void acceptingWithdrawnInvitationShowsServerRefusal() {
        TestAccounts.signIn(app, her);
        ChatActivity chat = openChat(him.uid);
        Button accept = chat.findViewById(R.id.activity_chat_operate_button);
        // Her chat is opened first, so her screen still shows accept for a deal that he withdraws
        // below through the API.
        AppTestSupport.waitFor("the accept button", 20, accept::isShown);

        TestAccounts.signIn(app, him);
        RelDetailResultModel rel = relWith(her.uid);
        DealActionMethodParams cancel = new DealActionMethodParams();
        cancel.action_type = EDatingActionType.CANCEL;
        cancel.rel_id = rel.rel.id;
        cancel.deal_sign_str = rel.rel.deal_sign_str;
        cancel.uid = her.uid;
        // Cancelling needs the rel id and deal_sign_str from rel/detail as fetched by him; signing
        // her back in afterwards makes the tap below hers.
        DealActionAPI.getInstance(app).action(cancel);
        TestAccounts.signIn(app, her);

        accept.performClick();
        DealTest.pick(chat, "tipsDialog", 0);
        // The server refuses the stale accept. The assert that follows checks the toast is longer
        // than its prefix, so a reason follows it.
        AppTestSupport.waitFor("the refusal", 20,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("接受邀请出错:"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().length() > "接受邀请出错:".length());
    }

    @Test
    public void earlierMessagesLoadWhenPullingAtTop() {
        // 25 messages plus the invitation and the accepted notice make 27 rows. The first page
        // holds the newest 20, so its last row, index 19, is 消息25.
        acceptAsHer();
        TestAccounts.signIn(app, him);
        for (int i = 1; i <= 25; i++) {
            send(app, her.uid, "消息" + i);
        }
        TestAccounts.signIn(app, her);
        ChatActivity chat = openChat(him.uid);
        AppTestSupport.waitFor("the newest page", 20, () -> rows(chat).size() == 20);
        assertEquals("消息25", rows(chat).get(19));

        ListView list = chat.findViewById(R.id.activity_chat_list);
        list.setSelection(0);
        AppTestSupport.settle(100);
        // The list is scrolled to its top and given time to lay out before the drag, so the pull
        // starts from the top.
        pullDown(list);
        AppTestSupport.waitFor("the earlier page", 20, () -> rows(chat).size() == 27);
        assertTrue(rows(chat).get(0).startsWith("【约会邀请】"));
        assertEquals("消息25", rows(chat).get(26));

        // a reused row shows the time due for its own message, not the time of the row it held
        ListAdapter adapter = list.getAdapter();
        View reused = adapter.getView(0, null, list);
        // Row 0 is built fresh and then passed back as convertView for row 26. The time it shows
        // must equal row 26's time when built without reuse.
        assertEquals(timeOf(adapter.getView(26, null, list)), timeOf(adapter.getView(26, reused, list)));
    }

    private static String timeOf(View row) {
        return ((TextView) row.findViewById(R.id.module_chat_list_item_time)).getText().toString();
    }

    @Test
    public void openChatShowsNewMessageFromOtherSide() {
        acceptAsHer();
        ChatActivity chat = openChat(him.uid);
        // Two rows: the invitation and the accepted notice.
        AppTestSupport.waitFor("the accepted chat", 20, () -> rows(chat).size() == 2);

        TestAccounts.signIn(app, him);
        send(app, her.uid, "我到了");
        TestAccounts.signIn(app, her);
        // Nothing is refreshed by hand, so the new message must arrive through the service's
        // one-second check while the chat stays open.
        AppTestSupport.waitFor("the new message shown", 20, () -> rows(chat).size() == 3);
        assertEquals("我到了", rows(chat).get(2));
    }

    /**
     * Accepts his invitation as her through DealActionAPI, leaving her as the current account, and
     * fails on a nonzero error code.
     */
    private void acceptAsHer() {
        TestAccounts.signIn(app, her);
        RelDetailResultModel rel = relWith(him.uid);
        DealActionMethodParams params = new DealActionMethodParams();
        params.action_type = EDatingActionType.ACCEPT;
        params.rel_id = rel.rel.id;
        params.deal_sign_str = rel.rel.deal_sign_str;
        params.uid = him.uid;
        DealActionAPI.getInstance(app).action(params);
        assertEquals(0, DealActionAPI.getInstance(app).errorInfo.errorCode);
    }

    /** The current account sends the user a text message with the app's ConversationsChatSendAPI. */
    static void send(Context context, int uid, String text) {
        ConversationsChatSendMethodParams params = new ConversationsChatSendMethodParams();
        params.uid = uid;
        params.type = EMessageType.TEXT;
        params.content = text;
        // A null reply fails the test.
        assertNotNull(ConversationsChatSendAPI.getInstance(context).send(params));
    }

    private RelDetailResultModel relWith(int uid) {
        return relWith(app, uid);
    }

    static RelDetailResultModel relWith(Context context, int uid) {
        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = uid;
        RelDetailResultModel rel = RelDetailAPI.getInstance(context).get(params);
        assertNotNull("rel/detail", rel);
        return rel;
    }

    /** The extra UserTimeLineActivity's 发送消息 gives: the partner as loaded from the server. */
    static Intent chatIntent(int uid) {
        Application app = RuntimeEnvironment.getApplication();
        ConversationLatestModel latest = new ConversationLatestModel();
        // The sender comes from rel/detail for the given uid, so the current account must be the
        // other side of the deal when this runs.
        latest.sender = relWith(app, uid).user;
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("conversationLatestModel", latest);
        return intent;
    }

    static ChatActivity openChat(int uid) {
        // setup runs create, start and resume. The controller is kept so closeOpenedChats can
        // destroy it.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatIntent(uid)).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** The texts of the chat rows, in order, as the list shows them. */
    static List<String> rows(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.activity_chat_list);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // A list without an adapter yet gives no rows instead of failing, so polls can start
        // before the first load.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built with no convertView, so its text comes from the row's own data.
            View row = adapter.getView(i, null, list);
            // Whichever of the right and left layouts is visible decides which content view
            // supplies the row's text.
            View text = row.findViewById(row.findViewById(R.id.module_chat_list_item_right_layout).getVisibility() == View.VISIBLE
                    ? R.id.module_chat_list_item_right_txt_content : R.id.module_chat_list_item_left_txt_content);
            out.add(((TextView) text).getText().toString());
        }
        return out;
    }

    /** A finger drag downwards on the list, as a user pulls for older messages. */
    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y=50, a move to y=150 and up there: a 100-pixel downward drag within 100 ms. The
        // settle then lets the list handle it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 150, 0));
        AppTestSupport.settle(50);
    }
}
