package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.fragment.TwoListViewDialogFragment;
import com.fendaza.co.aiyuehui.model.http.api.AccountProfileUpdateAPI;
import com.fendaza.co.aiyuehui.model.http.api.DealCreateAPI;
import com.fendaza.co.aiyuehui.pojo.dto.AccountProfileUpdateMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The date feed and its filter; applying for and cancelling a published date. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        // Every test starts from a reset app, so accounts and dates left by earlier tests cannot
        // appear in the feed or spoil the row lookups by nickname.
        TestAccounts.resetApp();
    }

    /** Publishes an open date (deal/create.json, action 12) as the current account. */
    private void publishDate(int price) {
        // The date is posted as whichever account is current, so callers must call this right
        // after signing up or signing in as the publisher.
        DealCreateMethodParams params = new DealCreateMethodParams();
        params.action_type = EDealActionType.OM_DATE;
        params.date_price = price;
        params.date_content_type = EDatingType.DINNER;
        assertNotNull("deal/create", DealCreateAPI.getInstance(app).create(params));
    }

    private ListView feed(MainActivity main) {
        return (ListView) main.findViewById(R.id.activity_main_page_posts_list1);
    }

    private void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void applyForDateThenCancel() {
        TestAccounts.Account woman = TestAccounts.signUp(app, 2);
        // The 300 price is published by the woman; the man signs up afterwards, which makes him
        // the viewer.
        publishDate(300);
        TestAccounts.Account man = TestAccounts.signUp(app, 1);
        TestAccounts.admin(man.uid, "money=1000");
        MainActivity main = HomeScreenTest.openHome();

        View row = HomeScreenTest.rowWith(feed(main), woman.nick);
        assertNotNull("her row in the feed", row);
        View button = row.findViewById(R.id.module_posts_list1_item_dating_layout);
        TextView label = (TextView) row.findViewById(R.id.module_posts_list1_item_datingdesc);
        // The label text is the state being tested: it reads 报名 before applying and 取消报名
        // afterwards.
        assertEquals("报名", label.getText().toString());
        button.performClick();
        AppTestSupport.waitFor("the apply tip", 10,
                () -> main.getSupportFragmentManager().findFragmentByTag("tipsDialog") != null);
        // Item 0 of the tip dialog is the choice that confirms; the label only flips after that
        // tap.
        HomeScreenTest.pickDialogItem(main, "tipsDialog", 0);
        AppTestSupport.waitFor("the label to flip", 10, () -> label.getText().toString().equals("取消报名"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestAccounts.standin("/standin/admin/user?uid=" + man.uid).contains("\"money\":941"));

        button.performClick();
        // isAdded is also required so that a tipsDialog fragment still findable from the apply
        // round cannot end this wait before the cancel tip is actually shown.
        AppTestSupport.waitFor("the cancel tip", 10,
                () -> main.getSupportFragmentManager().findFragmentByTag("tipsDialog") != null
                        && main.getSupportFragmentManager().findFragmentByTag("tipsDialog").isAdded());
        HomeScreenTest.pickDialogItem(main, "tipsDialog", 0);
        AppTestSupport.waitFor("the label to flip back", 10, () -> label.getText().toString().equals("报名"));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(TestAccounts.standin("/standin/admin/user?uid=" + man.uid).contains("\"money\":1000"));
    }

    /** Signs up an account and sets its profile as the app's registration does. */
    private TestAccounts.Account account(int type, AccountProfileUpdateMethodParams profile) {
        // signUp makes the new account current, so the profile update that follows applies to it.
        TestAccounts.Account a = TestAccounts.signUp(app, type);
        assertNotNull("profile update", AccountProfileUpdateAPI.getInstance(app).update(profile));
        return a;
    }

    /**
     * Every field except age is built to pass the filter choices in manFiltersWomenThenResets: 165
     * is within the 169 height choice, 48 within the 49 weight choice, doctor and travel match.
     * Age alone separates the two women: 22 falls inside the 18-24 choice and 28 does not.
     */
    private static AccountProfileUpdateMethodParams profile(int age) {
        AccountProfileUpdateMethodParams p = new AccountProfileUpdateMethodParams();
        p.age = age;
        p.tall = 165;
        p.weight = 48;
        p.school = ESchool.DOCTOR;
        p.firstdate = EDatingType.TRAVEL;
        p.location = "上海 浦东新区";
        return p;
    }

    private void chooseLocation(MainActivity main, int province, int city) {
        // The 200 ms settles give the location dialog time to show after the tap, and the choice
        // time to reach the menu once both lists are tapped.
        click(main, R.id.module_right_menu_location_layout);
        AppTestSupport.settle(200);
        TwoListViewDialogFragment dialog = (TwoListViewDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("locationChoiceDialog");
        ListView left = dialog.getLeftListView();
        left.performItemClick(left.getAdapter().getView(province, null, left), province, province);
        ListView right = dialog.getRightListView();
        right.performItemClick(right.getAdapter().getView(city, null, right), city, city);
        AppTestSupport.settle(200);
    }

    private void waitForFeed(MainActivity main) {
        // The wait ends once the custom list view reports refresh state 3, the condition these
        // tests use as the feed having reloaded.
        AppTestSupport.waitFor("the feed to reload", 10,
                () -> ((com.fendaza.co.aiyuehui.view.customeview.MyListView) feed(main)).getRefreshState() == 3);
    }

    @Test
    public void manFiltersWomenThenResets() {
        TestAccounts.Account match = account(2, profile(22));
        TestAccounts.Account other = account(2, profile(28));
        // The man signs up last, so he is the viewer and the two women are the ones filtered.
        TestAccounts.signUp(app, 1);
        MainActivity main = HomeScreenTest.openHome();

        click(main, R.id.module_mainpage_title_right2_tv);
        // The title's right button opens the slide menu that holds the filters.
        assertTrue(main.getSlideMenu().isOpen());
        click(main, R.id.module_right_menu_age_layout);
        click(main, R.id.module_right_menu_age_24_layout);
        click(main, R.id.module_right_menu_height_layout);
        click(main, R.id.module_right_menu_height_169_layout);
        click(main, R.id.module_right_menu_weight_layout);
        click(main, R.id.module_right_menu_weight_49_layout);
        click(main, R.id.module_right_menu_educational_layout);
        click(main, R.id.module_right_menu_educational_doctor_layout);
        click(main, R.id.module_right_menu_dating_want_layout);
        click(main, R.id.module_right_menu_dating_travel_layout);
        click(main, R.id.module_right_menu_photo_layout);
        click(main, R.id.module_right_menu_photo_no_layout);
        click(main, R.id.module_right_menu_video_auth_layout);
        click(main, R.id.module_right_menu_video_no_layout);
        // Location is set last, after the other choices; the panel text is then checked for the
        // age bucket and the chosen place before confirming.
        chooseLocation(main, 3, 8);
        String panel = AppTestSupport.textsOf(main.findViewById(R.id.module_right_menu_main));
        assertTrue(panel, panel.contains("18-24岁") && panel.contains("上海") && panel.contains("浦东新区"));
        // OK closes the menu and triggers the filtered reload that waitForFeed waits for.
        click(main, R.id.module_right_menu_ok_button);
        assertFalse(main.getSlideMenu().isOpen());
        waitForFeed(main);
        assertNotNull(HomeScreenTest.rowWith(feed(main), match.nick));
        // The 28-year-old fails the age filter even though every other field of her profile
        // matches.
        assertNull(HomeScreenTest.rowWith(feed(main), other.nick));

        click(main, R.id.module_mainpage_title_right2_tv);
        // Reset followed by OK reloads the feed without filters, so the 28-year-old shows up
        // again.
        click(main, R.id.module_right_menu_reset_button);
        click(main, R.id.module_right_menu_ok_button);
        waitForFeed(main);
        assertNotNull(HomeScreenTest.rowWith(feed(main), other.nick));
    }

    @Test
    public void womanFiltersByMarriedIncomeAndVip() {
        // The matching man is 40, married, earns 1200 (above the 1000-plus choice) and is made VIP
        // through the admin endpoint. The other man has none of these.
        AccountProfileUpdateMethodParams rich = profile(40);
        rich.married = true;
        rich.income = 1200;
        TestAccounts.Account match = account(1, rich);
        TestAccounts.admin(match.uid, "vip=1");
        TestAccounts.Account other = TestAccounts.signUp(app, 1);
        // A type 2 account signs up last and becomes the viewer who applies the filters.
        TestAccounts.signUp(app, 2);
        MainActivity main = HomeScreenTest.openHome();

        click(main, R.id.module_mainpage_title_right2_tv);
        click(main, R.id.module_right_menu_marry_layout);
        click(main, R.id.module_right_menu_marry_married_layout);
        click(main, R.id.module_right_menu_revenue_layout);
        click(main, R.id.module_right_menu_revenue_1000p_layout);
        click(main, R.id.module_right_menu_vip_layout);
        click(main, R.id.module_right_menu_vip_yes_layout);
        click(main, R.id.module_right_menu_ok_button);
        waitForFeed(main);
        assertNotNull(HomeScreenTest.rowWith(feed(main), match.nick));
        assertNull(HomeScreenTest.rowWith(feed(main), other.nick));
    }

    @Test
    public void applyingWithAnOpenDealOpensTheChat() {
        TestAccounts.Account woman = TestAccounts.signUp(app, 2);
        // Money is given to the woman this time, before she publishes.
        TestAccounts.admin(woman.uid, "money=1000");
        publishDate(300);
        TestAccounts.Account man = TestAccounts.signUp(app, 1);
        // Inviting the man as the woman, then signing back in as him, leaves a deal between them.
        // Because of that deal, the apply button starts ChatActivity instead of showing
        // tipsDialog.
        TestAccounts.signIn(app, woman);
        TestAccounts.invite(app, man);
        TestAccounts.signIn(app, man);
        MainActivity main = HomeScreenTest.openHome();

        View row = HomeScreenTest.rowWith(feed(main), woman.nick);
        row.findViewById(R.id.module_posts_list1_item_dating_layout).performClick();
        Intent chat = AppTestSupport.waitForStarted(main, 10);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // The oldest account is created first and then 20 more, so the first page's 20 rows leave
        // her for the second page.
        TestAccounts.Account oldest = TestAccounts.signUp(app, 2);
        for (int i = 0; i < 20; i++) {
            TestAccounts.signUp(app, 2);
        }
        TestAccounts.signUp(app, 1);
        MainActivity main = HomeScreenTest.openHome();
        ListView feed = feed(main);
        // The adapter count includes header and footer views, which are subtracted to count only
        // post rows.
        int firstPage = feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
        assertEquals(20, firstPage);
        assertNull(HomeScreenTest.rowWith(feed, oldest.nick));

        // Selecting the second-to-last adapter position puts the list at its end, so the drag
        // below reaches the point where the next page loads.
        feed.setSelection(feed.getAdapter().getCount() - 2);
        HomeScreenTest.relayout(feed);
        long t = SystemClock.uptimeMillis();
        int x = feed.getWidth() / 2;
        // A synthetic upward drag: down at y 300, then ten moves from 280 to 100 in 20 px steps,
        // each timed t + 300 − y (for example y 280 at t+20 and y 100 at t+200), then up at t+300.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 100, 0));
        // More than 20 rows means the next page was appended rather than the first page replaced.
        AppTestSupport.waitFor("the next page", 10, () -> feed.getAdapter().getCount()
                - feed.getHeaderViewsCount() - feed.getFooterViewsCount() > firstPage);
        assertNotNull(HomeScreenTest.rowWith(feed, oldest.nick));
    }
}
