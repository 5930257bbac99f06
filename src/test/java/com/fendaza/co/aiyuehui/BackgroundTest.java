/*
 * Checks three kinds of background work once the home screen is open. The last known GPS location
 * must reach the server's user record, push must bind and then stop from the settings screen, and
 * the unread talk badge must appear after a left-menu refresh. Each test starts from
 * TestAccounts.resetApp, signs up an account and opens the home screen with
 * HomeScreenTest.openHome. It then polls the server's admin endpoints or the views with
 * AppTestSupport.waitFor, because replies handled on the main looper are delivered only while that
 * looper is run.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.location.LocationManager;

import com.baidu.android.pushservice.PushManager;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unread counters, location reporting, push binding. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void homeReportsLastKnownLocation() {
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915123);
        fix.setLongitude(116.404456);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and its last location is set before the home screen opens, so
        // the app finds this location when it first looks; after that the test only polls the
        // server.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = HomeScreenTest.openHome();
        // Polls the user record until the latitude appears, then checks the longitude once on a
        // fresh read.
        AppTestSupport.waitFor("the location on the server", 10,
                () -> TestAccounts.standin("/standin/admin/user?uid=" + me.uid).contains("39.915123"));
        String user = TestAccounts.standin("/standin/admin/user?uid=" + me.uid);
        assertTrue(user, user.contains("116.404456"));
    }

    @Test
    public void pushBindsAndSettingsStopIt() {
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        MainActivity main = HomeScreenTest.openHome();
        assertTrue(PushManager.isPushEnabled(app));
        // Waits until channel_id holds digits, then checks user_id and app_id the same way on a
        // single later read.
        AppTestSupport.waitFor("the push ids on the server", 10,
                () -> TestAccounts.standin("/standin/admin/push?uid=" + me.uid).matches(".*\"channel_id\":\"\\d+\".*"));
        String push = TestAccounts.standin("/standin/admin/push?uid=" + me.uid);
        assertTrue(push, push.matches(".*\"user_id\":\"\\d+\".*") && push.matches(".*\"app_id\":\"\\d+\".*"));

        // The account setting entry starts SettingActivity, but Robolectric only records the
        // start, so the test takes the intent and launches the activity by hand.
        main.findViewById(R.id.left_menu_head_account_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = AppTestSupport.launch(next);
        // This toggle only sets nt_nearby to 0 on the server. Push must still be enabled
        // afterwards, so the one-second settle gives any late reply time to change it before the
        // check.
        setting.findViewById(R.id.activity_user_setting_new_active_toggle).performClick();
        AppTestSupport.waitFor("nt_nearby off", 10,
                () -> TestAccounts.standin("/standin/admin/user?uid=" + me.uid).contains("\"nt_nearby\":0"));
        AppTestSupport.settle(1000);
        assertTrue(PushManager.isPushEnabled(app));
        // The about-me toggle is the one that stops push, and the stop is polled rather than
        // asserted at once.
        setting.findViewById(R.id.activity_user_setting_about_me_toggle).performClick();
        AppTestSupport.waitFor("push stopped", 10, () -> !PushManager.isPushEnabled(app));
    }

    @Test
    public void unreadCountersShowAfterLeftMenuRefresh() {
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        // One inviting account is created, matching the badge value "1" asserted below; signIn
        // then makes me the current account again before the home screen opens.
        TestAccounts.womanInviting(app, me);
        TestAccounts.signIn(app, me);
        MainActivity main = HomeScreenTest.openHome();
        TextView badge = (TextView) main.findViewById(R.id.left_menu_head_newtalk_count_tv);
        View dot = main.findViewById(R.id.module_mainpage_title_newinfor_count_tv);

        // The left menu is opened without animation before the pull, and the counters show only
        // after that list is refreshed, so the badge is polled rather than read at once.
        main.getSlideMenu().open(false, false);
        HomeScreenTest.pullToRefresh((ListView) main.findViewById(R.id.module_left_menu_list));
        AppTestSupport.waitFor("the talk badge", 10, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, dot.getVisibility());
    }
}
