/*
 * Tests the contacts search in the right menu. Two inviting accounts become rows in the signed-in
 * account's contact list, and typing one nick narrows the list to that contact. Tapping it starts
 * ChatActivity with that contact as sender, and a search with no match leaves neither row. The
 * list changes only after the text is set, so each step polls with HomeScreenTest.rowWith until
 * rows appear or go.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching my contacts in the right menu of my home page and opening a chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void searchContactsAndOpenChat() {
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        TestAccounts.Account first = TestAccounts.womanInviting(app, me);
        TestAccounts.Account second = TestAccounts.womanInviting(app, me);
        TestAccounts.signIn(app, me);
        MainActivity main = HomeScreenTest.openHome();

        // The account entry in the left menu switches to my home page. That page's title right
        // image then opens the slide menu on the contacts panel.
        main.findViewById(R.id.left_menu_head_account).performClick();
        AppTestSupport.settle(500);
        main.findViewById(R.id.module_fragment_title_image_right).performClick();
        assertTrue(main.getSlideMenu().isOpen());
        assertEquals(View.VISIBLE, main.findViewById(R.id.module_right_menu_contacts).getVisibility());
        ListView contacts = (ListView) main.findViewById(R.id.module_right_menu_contact_list);
        AppTestSupport.waitFor("both contacts", 10, () -> HomeScreenTest.rowWith(contacts, first.nick) != null
                && HomeScreenTest.rowWith(contacts, second.nick) != null);

        ((EditText) main.findViewById(R.id.module_right_menu_contacts_search_edit)).setText(second.nick);
        // The other contact's row disappearing shows the filter has run.
        AppTestSupport.waitFor("the search to leave one contact", 10,
                () -> HomeScreenTest.rowWith(contacts, first.nick) == null);
        View row = HomeScreenTest.rowWith(contacts, second.nick);
        assertNotNull(row);
        // The adapter count includes header and footer views. Subtracting them leaves the contact
        // rows, which must number exactly one.
        assertEquals(1, contacts.getAdapter().getCount() - contacts.getHeaderViewsCount() - contacts.getFooterViewsCount());
        int position = contacts.getPositionForView(row);
        // The click only records the chat start. Its intent carries the contact as a
        // ConversationLatestModel, whose sender name must match.
        contacts.performItemClick(row, position, position);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(second.nick,
                ((ConversationLatestModel) chat.getSerializableExtra("conversationLatestModel")).sender.name);

        ((EditText) main.findViewById(R.id.module_right_menu_contacts_search_edit)).setText("不存在的人");
        // With a search that matches nobody, the remaining contact's row must go too.
        AppTestSupport.waitFor("a search without hits to empty the list", 10,
                () -> HomeScreenTest.rowWith(contacts, second.nick) == null);
    }
}
