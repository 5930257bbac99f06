/*
 * Checks another user's home page as seen by a second account. It covers the header, the details
 * tab, the photos and dates tabs, the spoil menu that opens a chat, and reloading by pull-down.
 * Accounts and their content are arranged through TestAccounts and HomePageSupport. The page is
 * then opened with HomePageSupport.openHomePage and read through its views.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.UserTimeLineActivity;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's home page — header, details, photos and dates tabs, the spoil-him menu. */
@RunWith(RobolectricTestRunner.class)
public class UserHomePageTest {
    /**
     * Application context, set after each reset.
     */
    private Context context;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsAnotherUsersHomePageAndSpoilMenu() {
        TestAccounts.Account her = TestAccounts.signUp(context, 2);
        // Her avatar, background and album photo are arranged right after her sign-up and before
        // the second account signs up.
        HomePageSupport.setAvatar(context);
        HomePageSupport.setBackground(context);
        HomePageSupport.addAlbumPhoto(context);
        TestAccounts.signUp(context, 1);
        AppTestSupport.startApp();
        UserTimeLineActivity page = HomePageSupport.openHomePage(context, her);

        TextView about = page.findViewById(R.id.user_stuff_page_profile_tv);
        // The details load asynchronously, so the test waits for the profile text before reading
        // anything in the header.
        AppTestSupport.waitFor("the details", 20, () -> about.getText().length() > 0);
        assertEquals(her.nick, ((TextView) page.findViewById(R.id.module_activity_title_textView)).getText().toString());
        // The profile text must contain her age text; the whole text serves as the failure
        // message.
        assertTrue(about.getText().toString(), about.getText().toString().contains("28岁"));
        HomePageSupport.waitForPicture("avatar", page.findViewById(R.id.master_refresh_listview_head_avator_image));
        HomePageSupport.waitForPicture("background", page.findViewById(R.id.master_refresh_listview_head_imageview1));
        assertEquals("北京 朝阳", ((TextView) page.findViewById(R.id.master_refresh_listview_head_distance_tv)).getText().toString());
        TextView registered = page.findViewById(R.id.master_refresh_listview_head_regist_text);
        assertTrue("registered shown", registered.getVisibility() == View.VISIBLE && registered.getText().length() > 0);

        page.findViewById(R.id.user_home_three_tab_view_photo_layout).performClick();
        GridView grid = page.findViewById(R.id.user_photo_page_gridview);
        // Her album shows just her one photo, with no + cell like the one on one's own album.
        assertEquals(1, grid.getAdapter().getCount());
        ImageView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_photo_item_photo_img);
        HomePageSupport.waitForPicture("album photo", cell);

        page.findViewById(R.id.user_home_three_tab_view_dates_layout).performClick();
        ListView dates = page.findViewById(R.id.user_dates_page_listview);
        assertTrue("her posts", dates.getAdapter().getCount() > 0);

        page.findViewById(R.id.module_activity_title_button_right).performClick();
        String items = HomePageSupport.items(page, "spoilOptionMenuDialog");
        assertTrue(items, items.contains(page.getString(R.string.invite_dating)));
        assertTrue(items, items.contains(page.getString(R.string.send_gift)));
        // Item 3 of the spoil menu starts the chat screen with her.
        HomePageSupport.pick(page, "spoilOptionMenuDialog", 3);
        Intent chat = HomePageSupport.delivered(AppTestSupport.waitForStarted(page, 5));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the conversation as a serializable extra, and its sender must be her.
        ConversationLatestModel with = (ConversationLatestModel) chat.getSerializableExtra("conversationLatestModel");
        assertEquals(her.uid, with.sender.userId.intValue());
    }

    @Test
    public void pullingDownReloadsHerDetails() {
        TestAccounts.Account her = TestAccounts.signUp(context, 2);
        TestAccounts.signUp(context, 1);
        AppTestSupport.startApp();
        UserTimeLineActivity page = HomePageSupport.openHomePage(context, her);
        TextView level = page.findViewById(R.id.user_stuff_page_member_level_name_tv);
        AppTestSupport.waitFor("her details", 20, () -> level.getText().length() > 0);
        // A new account shows the no-heart level until the admin call raises it.
        assertEquals(page.getString(R.string.no_heart_member), level.getText().toString());

        // Sets her level to 2 on the server; the page shows it only after a reload.
        TestAccounts.admin(her.uid, "level=2");
        pullDown(page.findViewById(R.id.activity_user_time_line_contentview));
        AppTestSupport.waitFor("her new level", 20,
                () -> page.getString(R.string.two_heart_member).equals(level.getText().toString()));
    }

    /** A finger dragging the page down from its top by 300 px and letting go. */
    static void pullDown(View view) {
        // One base time for every event, with each later event's time offset from it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Fifteen moves from y 320 to 600 in steps of 20, with event time rising alongside y;
        // starting from the down at 300, the drag totals 300 px.
        for (int y = 320; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Releases at 600, 100 ms after the last move's time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Lets the release be handled before the caller waits for the reload.
        AppTestSupport.settle(100);
    }
}
