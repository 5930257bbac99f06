package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.FeedbackActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;
import com.fendaza.co.aiyuehui.model.http.api.ConversationsChatListAPI;
import com.fendaza.co.aiyuehui.model.http.api.DealCreateAPI;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.DealModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatListMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service chat (FeedbackActivity with uid 10000) opened from the settings
 * screen, and reports of a user (chat "more" → 举报) or of a post pre-filling it. Customer service
 * answers through the app's API classes with the stand-in's session key for uid 10000.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Used both to fetch the service session key and as the UID written into preferences during
     * asService.
     */
    private static final int SERVICE_UID = 10000;
    private Application app;
    private TestAccounts.Account me;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        app = RuntimeEnvironment.getApplication();
        // The chat service is set up before the first sign-up, and me signs up last here, so me is
        // the current account when each test starts.
        ChatTest.useChatService(app);
        me = TestAccounts.signUp(app, 1);
    }

    @After
    public void closeChats() {
        // Chats opened during a test are closed after it, so the next test starts without them.
        ChatTest.closeOpenedChats();
    }

    @Test
    public void customerServiceChatSendsAndShowsReplies() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_user_setting_argue_button).performClick();
        // The settings button only requests the activity, so the captured intent is launched by
        // hand.
        Intent started = AppTestSupport.waitForStarted(settings, 20);
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity first = AppTestSupport.launch(started);
        assertEquals(app.getString(R.string.fendaza_customer_service), DealTest.title(first));
        View send = first.findViewById(R.id.module_chat_input_layout_chat_send);
        // The send button gets its click listener only after the customer service has loaded; a
        // click before that would send nothing.
        AppTestSupport.waitFor("the customer service loaded", 20, send::hasOnClickListeners);
        ((EditText) first.findViewById(R.id.module_chat_input_layout_chat_edit)).setText("怎么充值？");
        send.performClick();
        assertEquals(List.of("怎么充值？"), rows(first));
        AppTestSupport.settle(300);
        first.finish();

        asService(() -> {
            assertEquals("怎么充值？", lastMessage(me.uid));
            ChatTest.send(app, me.uid, "请在商店页面充值");
        });

        // A fresh screen must load both the sent message and the reply from the server, giving
        // exactly two rows in order.
        FeedbackActivity again = AppTestSupport.launch(new Intent(app, FeedbackActivity.class));
        AppTestSupport.waitFor("the reply", 20, () -> rows(again).size() == 2);
        assertEquals(List.of("怎么充值？", "请在商店页面充值"), rows(again));

        asService(() -> ChatTest.send(app, me.uid, "还有其他问题吗？"));
        // This reply is sent while the screen is open, so it must show up as a third row without
        // relaunching.
        AppTestSupport.waitFor("the new reply on the open screen", 20, () -> rows(again).size() == 3);
        assertEquals("还有其他问题吗？", rows(again).get(2));
    }

    @Test
    public void reportsPrefillTheCustomerServiceChat() {
        // The reporter signs up after me and becomes current, so the chat opened with me is the
        // reporter's, and the report targets me.
        TestAccounts.Account reporter = TestAccounts.signUp(app, 1);
        ChatActivity chat = ChatTest.openChat(me.uid);
        AppTestSupport.waitFor("the chat", 20,
                () -> chat.findViewById(R.id.activity_chat_button_bottom).isShown());
        chat.findViewById(R.id.module_activity_title_image_right).performClick();
        // Item 1 of the chat options dialog is the report choice, which starts FeedbackActivity
        // with the prefilled text.
        DealTest.pick(chat, "chatOptionsDialogTag", 1);
        FeedbackActivity report = AppTestSupport.launch(AppTestSupport.waitForStarted(chat, 20));
        EditText input = report.findViewById(R.id.module_chat_input_layout_chat_edit);
        String prefix = "投诉用户" + me.nick + "(" + me.uid + "),投诉原因:";
        assertEquals(prefix, input.getText().toString());
        View send = report.findViewById(R.id.module_chat_input_layout_chat_send);
        AppTestSupport.waitFor("the customer service loaded", 20, send::hasOnClickListeners);
        // append keeps the prefix, so the service must receive the prefix followed by the reason.
        input.append("骚扰");
        send.performClick();
        AppTestSupport.settle(300);
        asService(() -> assertEquals(prefix + "骚扰", lastMessage(reporter.uid)));

        DealCreateMethodParams post = new DealCreateMethodParams();
        post.action_type = EDealActionType.OM_DATE;
        post.date_price = 500;
        post.date_content_type = EDatingType.MOVIE;
        // The post is published as the reporter, still the current account. Its ref_id is what the
        // post report's prefill must quote.
        DealModel published = DealCreateAPI.getInstance(app).create(post);
        assertNotNull(published);
        Intent postReport = new Intent(app, FeedbackActivity.class);
        // feedbackType 1 together with badthingId selects the post-report prefix instead of the
        // user-report one.
        postReport.putExtra("feedbackType", 1);
        postReport.putExtra("badthingId", published.ref_id);
        FeedbackActivity reportPost = AppTestSupport.launch(postReport);
        assertEquals("举报动态(" + published.ref_id + "),举报原因:",
                ((EditText) reportPost.findViewById(R.id.module_chat_input_layout_chat_edit)).getText().toString());
    }

    /** Runs the step as customer service (uid 10000, session key from the stand-in), then signs back in. */
    private void asService(Runnable step) {
        String key = TestAccounts.standin("/standin/admin/session?uid=" + SERVICE_UID).trim();
        UserPreferences prefs = UserPreferences.getInstance(app);
        // The saved values are written back exactly as read, even if the UID was null.
        Integer uid = prefs.getUID();
        String password = prefs.getPassword();
        prefs.setUID(SERVICE_UID);
        prefs.setPassword(key);
        try {
            step.run();
        } finally {
            prefs.setUID(uid);
            prefs.setPassword(password);
        }
    }

    private String lastMessage(int uid) {
        ConversationsChatListMethodParams params = new ConversationsChatListMethodParams();
        params.uid = uid;
        params.page_id = 0;
        params.page_time = 0L;
        // Page 0 with time 0 and reverse true is the request whose last element is read as the
        // newest message with that uid. An empty list fails with an index error rather than
        // returning null.
        params.reverse = true;
        List<ConversationModel> list = ConversationsChatListAPI.getInstance(app).get(params);
        assertNotNull(list);
        return list.get(list.size() - 1).content;
    }

    private static List<String> rows(FeedbackActivity screen) {
        ListView list = screen.findViewById(R.id.activity_feedback_list);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // A missing adapter yields an empty list, which lets the waits above poll before the list
        // is filled.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A visible right-hand layout marks the user's own message; otherwise the text is read
            // from the left-hand reply side.
            boolean mine = row.findViewById(R.id.module_chat_list_item_right_layout).getVisibility() == View.VISIBLE;
            out.add(((TextView) row.findViewById(mine ? R.id.module_chat_list_item_right_txt_content
                    : R.id.module_chat_list_item_left_txt_content)).getText().toString());
        }
        return out;
    }
}
