/*
 * Checks the publish sheet opened from the home feed's title bar. A date form and a gift form are
 * opened from it, filled and submitted. The form must then toast, finish and start
 * MyTimeLineActivity, where the new post's text is awaited. The date test also pulls the feed to
 * refresh and waits for the post there. A third test submits with the date type unselected and
 * expects the form to stay open. Fee tips are read from each form's message text, which changes as
 * the form loads and after the price field loses focus.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.DatingActivity;
import com.fendaza.co.aiyuehui.controller.activity.GiftActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.MyTimeLineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a date or a gift activity from the feed's "publish" button. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    /** Taps "publish" in the feed's title and the given row of the publish sheet. */
    private static <T extends Activity> T openFromPublishSheet(MainActivity main, int rowId, Class<T> screen) {
        main.findViewById(R.id.module_mainpage_title_right1_tv).performClick();
        // settle gives the sheet time to show before its row is clicked on the main activity.
        AppTestSupport.settle(300);
        main.findViewById(rowId).performClick();
        Intent next = AppTestSupport.waitForStarted(main, 5);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppTestSupport.launch(next);
    }

    private static void pickType(Activity screen, int gridId, int position) {
        GridView grid = (GridView) screen.findViewById(gridId);
        // The child at this index is used as the clicked view, which matches the adapter position
        // only while the grid is not scrolled. The position also serves as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Submits and follows to my home page, which must show the post on its dates tab. */
    private static void submitAndSeeOnHomePage(Activity screen, String title) {
        screen.findViewById(R.id.module_activity_title_button_right).performClick();
        // Ten seconds are allowed for the submission's round trip before the next activity must
        // have started.
        Intent home = AppTestSupport.waitForStarted(screen, 10);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(MyTimeLineActivity.class.getName(), home.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so 2 proves the form asked for
        // that tab explicitly.
        assertEquals(2, home.getIntExtra("default_selected", 0));
        MyTimeLineActivity mine = AppTestSupport.launch(home);
        AppTestSupport.waitFor("the post on my dates tab", 10,
                () -> AppTestSupport.textsOf(mine.getWindow().getDecorView()).contains(title));
        // Finishing the home page leaves the main feed as the screen the caller checks next.
        mine.finish();
    }

    @Test
    public void manPublishesDate() {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        MainActivity main = HomeScreenTest.openHome();
        DatingActivity dating = openFromPublishSheet(main, R.id.publish_dialog_date_layout, DatingActivity.class);
        TextView tip = (TextView) dating.findViewById(R.id.dating_activity_msg_text);
        AppTestSupport.waitFor("the fee tip", 10, () -> tip.getText().toString().contains("59~199金币"));

        pickType(dating, R.id.dating_activity_content_gridview, 1);
        EditText price = (EditText) dating.findViewById(R.id.dating_activity_pay_price);
        price.setText("650");
        // Setting the text alone does not change the tip. Calling the focus listener with hasFocus
        // false triggers the update, after which the tip must show the range for 650.
        price.getOnFocusChangeListener().onFocusChange(price, false);
        AppTestSupport.waitFor("the tip for 650", 10, () -> tip.getText().toString().contains("69~209金币"));
        submitAndSeeOnHomePage(dating, "想约你一起看电影，愿付约会礼金650元");

        ListView feed = (ListView) main.findViewById(R.id.activity_main_page_posts_list1);
        // The feed does not update on its own, so the post must be absent until the pull to
        // refresh.
        assertNull(HomeScreenTest.rowWith(feed, "愿付约会礼金650元"));
        HomeScreenTest.pullToRefresh(feed);
        AppTestSupport.waitFor("the post in the feed", 10,
                () -> HomeScreenTest.rowWith(feed, "想约你一起看电影，愿付约会礼金650元") != null);
    }

    @Test
    public void womanPublishesGift() {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        MainActivity main = HomeScreenTest.openHome();
        GiftActivity gift = openFromPublishSheet(main, R.id.publish_dialog_gift_layout, GiftActivity.class);
        assertEquals("求礼物", ((TextView) gift.findViewById(R.id.module_activity_title_textView)).getText().toString());
        TextView tip = (TextView) gift.findViewById(R.id.gift_activity_msg_text);
        AppTestSupport.waitFor("the fee tip", 10, () -> tip.getText().toString().contains("128"));

        ((EditText) gift.findViewById(R.id.gift_activity_content)).setText("一束玫瑰");
        pickType(gift, R.id.gift_activity_content_gridview, 0);
        submitAndSeeOnHomePage(gift, "希望收到礼物：一束玫瑰");
    }

    @Test
    public void dateNeedsPriceAndType() {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        MainActivity main = HomeScreenTest.openHome();
        DatingActivity dating = openFromPublishSheet(main, R.id.publish_dialog_date_layout, DatingActivity.class);
        ((EditText) dating.findViewById(R.id.dating_activity_pay_price)).setText("300");
        pickType(dating, R.id.dating_activity_content_gridview, 2);
        // The second pick of the same cell is expected to undo the first. The form then has a
        // price but no type and must reject the submission.
        pickType(dating, R.id.dating_activity_content_gridview, 2);
        dating.findViewById(R.id.module_activity_title_button_right).performClick();
        AppTestSupport.settle(500);
        assertEquals("请填写约会金额并选择约会类型", ShadowToast.getTextOfLatestToast());
        assertFalse(dating.isFinishing());
        // No activity is started and the form stays open, so the user can correct the fields.
        assertNull(shadowOf(dating).getNextStartedActivity());
    }
}
