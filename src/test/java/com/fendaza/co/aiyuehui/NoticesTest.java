/*
 * Drives the notice list in MainActivity's left slide menu. Notices are created for an account
 * through TestAccounts.standin, each with a type number, a title and optional extras. The home
 * screen is then opened through HomeScreenTest.openHome. Rows are found by title in the
 * LeftMenuListAdapter and tapped or long-pressed. One test checks which screen or dialog each
 * notice type leads to. The other deletes one notice and then all of them, checking both the list
 * and the titles that NoticesListAPI reads back from the server.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;
import com.fendaza.co.aiyuehui.controller.activity.UserTimeLineActivity;
import com.fendaza.co.aiyuehui.controller.activity.WebViewActivity;
import com.fendaza.co.aiyuehui.model.http.api.NoticesListAPI;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.NoticeModel;
import com.fendaza.co.aiyuehui.pojo.dto.NoticesListMethodParams;
import com.fendaza.co.aiyuehui.pojo.MessageModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.view.adapter.LeftMenuListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The notices in the left menu, opened by type; deleting one or all of them. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * JUnit makes a new instance for each test method, so each test reads its own application
     * reference here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    /**
     * The title is URL-encoded as UTF-8 because the titles are not ASCII. extra is appended as is,
     * so it must be empty or a query fragment starting with '&' whose values are already encoded.
     */
    private static void notice(int uid, int type, String title, String extra) {
        TestAccounts.standin("/standin/admin/notice?uid=" + uid + "&page_ref=" + type + "&title="
                + URLEncoder.encode(title, StandardCharsets.UTF_8) + extra);
    }

    private static ListView notices(MainActivity main) {
        return (ListView) main.findViewById(R.id.module_left_menu_list);
    }

    /** The list position of the notice with this title (after the list's own header). */
    private static int positionOf(ListView list, String title) {
        // The ListView wraps the menu adapter in a HeaderViewListAdapter, so the notices are read
        // from the wrapped adapter. The scan starts at index 1, skipping the adapter's first item.
        // The header view count turns an adapter index into a list position: with one header,
        // adapter index 2 is list position 3. -1 is how the deletion test proves a notice is gone.
        LeftMenuListAdapter adapter = (LeftMenuListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            MessageModel m = adapter.getItem(i);
            if (m != null && title.equals(m.getMsg_title())) {
                return i + list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    private static Intent tap(MainActivity main, String title) {
        ListView list = notices(main);
        int position = positionOf(list, title);
        assertTrue("notice " + title + " shown", position > 0);
        // The position also serves as the item id. settle lets the click's work run before the
        // next started activity is read; that result is null when the tap opened a dialog instead
        // of a screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.settle(200);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void longPress(MainActivity main, String title) {
        ListView list = notices(main);
        int position = positionOf(list, title);
        // The long-click listener is called directly and must report the event as consumed. That
        // call is what brings up messageDeleteDialog in deleteOneThenAll.
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        assertTrue(listener.onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position));
        AppTestSupport.settle(200);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // For status 400 or above the error stream is read instead, so a failing response still
        // yields a body for the assertion message.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void eachNoticeTypeOpensItsScreen() throws Exception {
        TestAccounts.Account sender = TestAccounts.signUp(app, 2);
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        // Every notice is addressed to me.uid. Only the types that refer to another user carry the
        // sender's uid, and only the web types carry url or content.
        notice(me.uid, 100, "系统公告", "");
        notice(me.uid, 101, "有人看了你的主页", "&sender=" + sender.uid);
        notice(me.uid, 102, "有人给你发了消息", "&sender=" + sender.uid);
        notice(me.uid, 103, "活动页面", "&url=" + URLEncoder.encode("http://m.regapp.example/views/capp/html/agreement-page.html", "UTF-8"));
        notice(me.uid, 104, "通知详情", "&content=" + URLEncoder.encode("详情正文", "UTF-8"));
        notice(me.uid, 106, "认证已通过", "");
        MainActivity main = HomeScreenTest.openHome();
        main.findViewById(R.id.module_mainpage_title_left_layout).performClick();
        assertTrue(main.getSlideMenu().isOpen());

        // Type 100 starts no activity. It shows iKnowDialog instead, which is dismissed by picking
        // its first item before the next tap.
        assertNull(tap(main, "系统公告"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("iKnowDialog"));
        HomeScreenTest.pickDialogItem(main, "iKnowDialog", 0);

        Intent home = tap(main, "有人看了你的主页");
        assertEquals(UserTimeLineActivity.class.getName(), home.getComponent().getClassName());
        // The extras are Serializable models, so the sender is checked through the userId in
        // postModel here and through the sender name in conversationLatestModel below.
        assertEquals(sender.uid, ((PostModel) home.getSerializableExtra("postModel")).user.userId.intValue());

        Intent chat = tap(main, "有人给你发了消息");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(sender.nick, ((ConversationLatestModel) chat.getSerializableExtra("conversationLatestModel")).sender.name);

        Intent web = tap(main, "活动页面");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page is launched so the WebView shadow can report the URL the activity actually
        // loaded.
        WebViewActivity page = AppTestSupport.launch(web);
        WebView view = (WebView) page.findViewById(R.id.activity_web_view_webview);
        assertEquals("http://m.regapp.example/views/capp/html/agreement-page.html", shadowOf(view).getLastLoadedUrl());

        Intent detail = tap(main, "通知详情");
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // For type 104 the content is not passed in the intent. The Url extra is fetched over
        // HTTP, and its body must contain the notice's content.
        String url = detail.getStringExtra("Url");
        String body = get(url);
        assertTrue(url + " -> " + body, body.contains("详情正文"));

        Intent setting = tap(main, "认证已通过");
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
    }

    /**
     * Reads the first page of notices, with the current time as page_time, and joins their titles
     * one per line. An empty string therefore means the server holds no notices, and a null list
     * fails the assertion.
     */
    private String serverNoticeTitles() {
        NoticesListMethodParams params = new NoticesListMethodParams();
        params.page_id = 0;
        params.page_time = System.currentTimeMillis();
        List<NoticeModel> list = NoticesListAPI.getInstance(app).get(params);
        assertNotNull("notices/list.json", list);
        StringBuilder titles = new StringBuilder();
        for (NoticeModel n : list) {
            titles.append(n.title).append('\n');
        }
        return titles.toString();
    }

    @Test
    public void deleteOneThenAll() {
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        notice(me.uid, 100, "第一条", "");
        notice(me.uid, 100, "第二条", "");
        notice(me.uid, 100, "第三条", "");
        MainActivity main = HomeScreenTest.openHome();

        // Item 0 of messageDeleteDialog removes only the pressed notice. The list is checked after
        // settling, while the server is polled for up to 10 seconds for the change.
        longPress(main, "第二条");
        HomeScreenTest.pickDialogItem(main, "messageDeleteDialog", 0);
        AppTestSupport.settle(500);
        assertEquals(-1, positionOf(notices(main), "第二条"));
        assertTrue(positionOf(notices(main), "第一条") > 0);
        AppTestSupport.waitFor("the server to delete one", 10, 
                () -> !serverNoticeTitles().contains("第二条") && serverNoticeTitles().contains("第一条"));

        longPress(main, "第一条");
        // Item 1 removes every notice, so the third one, never pressed, must vanish from the list,
        // and the server's title list must end up empty.
        HomeScreenTest.pickDialogItem(main, "messageDeleteDialog", 1);
        AppTestSupport.settle(500);
        assertEquals(-1, positionOf(notices(main), "第三条"));
        AppTestSupport.waitFor("the server to delete all", 10, () -> serverNoticeTitles().isEmpty());
    }
}
