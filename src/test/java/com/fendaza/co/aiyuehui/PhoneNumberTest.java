/*
 * Tests the chat's button for viewing another user's phone number, between two accounts made
 * before each test. Her account is signed up first; his is signed up last and given money through
 * TestAccounts.admin. In the first test she allows her number to be bought before he signs in and
 * opens the chat. He accepts the tips dialog, and the first item of phoneActionDialog copies the
 * number. The second test leaves her setting alone and expects the refusal tip. ChatTest sets up
 * the chat service before each test and closes opened chats after it.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.model.http.api.SettingUpdateAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SettingUpdateSingleMethodParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying another user's phone number from the chat's 查看手机 button (TipsUtil: the tip from
 * the config script, store/getmp.json, the number shown and copied), and the refusal when the
 * user does not allow it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {
    private Application app;
    private TestAccounts.Account him;
    private TestAccounts.Account her;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        app = RuntimeEnvironment.getApplication();
        ChatTest.useChatService(app);
        her = TestAccounts.signUp(app, 2);
        him = TestAccounts.signUp(app, 1);
        TestAccounts.admin(him.uid, "money=5000");
    }

    @After
    public void closeChats() {
        ChatTest.closeOpenedChats();
    }

    @Test
    public void buyingNumberInChatShowsAndCopiesIt() {
        TestAccounts.signIn(app, her);
        // Her setting is sent while she is signed in. The session is then switched back to him
        // before the chat is opened.
        SettingUpdateSingleMethodParams allow = new SettingUpdateSingleMethodParams();
        allow.getmp = true;
        SettingUpdateAPI.getInstance(app).update(allow);
        TestAccounts.signIn(app, him);

        ChatActivity chat = ChatTest.openChat(her.uid);
        Button mobile = chat.findViewById(R.id.activity_chat_mobile_button);
        AppTestSupport.waitFor("the view mobile button", 20,
                () -> mobile.isShown() && app.getString(R.string.view_mobile).equals(mobile.getText().toString()));
        mobile.performClick();
        String tip = DealTest.dialogTitle(DealTest.dialog(chat, "tipsDialog"));
        // The tip must name the price; accepting it with item 0 leads to the dialog titled with
        // the number.
        assertTrue(tip, tip.contains("128金币"));
        DealTest.pick(chat, "tipsDialog", 0);

        // The expected number is her sign-up phone with a +86 prefix. It must match the dialog
        // title, the clipboard text and the mp field of his stored relation with her.
        String number = "+86" + her.phone;
        assertEquals(number, DealTest.dialogTitle(DealTest.dialog(chat, "phoneActionDialog")));
        DealTest.pick(chat, "phoneActionDialog", 0);
        assertEquals(app.getString(R.string.phone_copy_success), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(number, ChatTest.relWith(app, her.uid).mp);
    }

    @Test
    public void numberRefusedWhenUserDoesNotAllowIt() {
        ChatActivity chat = ChatTest.openChat(her.uid);
        Button mobile = chat.findViewById(R.id.activity_chat_mobile_button);
        // Only visibility is awaited here, because the click is expected to show the
        // dont_allow_get_mp tip rather than a purchase.
        AppTestSupport.waitFor("the view mobile button", 20, mobile::isShown);
        mobile.performClick();
        assertEquals(app.getString(R.string.dont_allow_get_mp), DealTest.dialogTitle(DealTest.dialog(chat, "tipsDialog")));
    }
}
