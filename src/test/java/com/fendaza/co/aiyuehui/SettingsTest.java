/*
 * Robolectric tests drive the settings screen with the taps a user makes, then compare the account
 * read back through serverUser with the texts the screen's profile layout shows. Each test starts
 * from resetApp and a fresh account made by TestAccounts.signUp. The screen is reached through the
 * main screen's left menu (openSettings) or by launching SettingActivity directly. The helpers
 * pick, pickLocation and flip share one order: note the profile layout's first child, tap, choose
 * in the dialog if there is one, then wait until that child is replaced, which marks the update
 * and reload as finished.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;
import com.fendaza.co.aiyuehui.model.http.api.AccountProfileAPI;
import com.fendaza.co.aiyuehui.model.http.api.LogoutAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen sends each profile pick and each switch to the server and shows the reloaded profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void freshApp() {
        // Clears the static single-instance fields, so preferences and API instances left by an
        // earlier test cannot decide this one's state.
        TestAccounts.resetApp();
    }

    @Test
    public void manPicksEachProfileRowAndSeesReloadedProfile() throws Exception {
        // User type 1 signs up a man; signUp already stored age 28, height 170, weight 55, income
        // 50 and location 北京 朝阳, so every pick below moves a value away from those.
        TestAccounts.Account account = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // openSettings asserts that the left-menu tap really started SettingActivity before
        // launching it.
        SettingActivity settings = openSettings(AppTestSupport.openMain());

        // Each pick returns only after the screen has reloaded, so the picks reach the server one
        // after another.
        pick(settings, R.id.module_user_info_age_text, "30 岁");
        pick(settings, R.id.module_user_info_height_text, "182 cm");
        pick(settings, R.id.module_user_info_weight_text, "75 kg");
        pick(settings, R.id.module_user_info_revenue_text, "200 万");
        // This row is clicked through its layout id rather than a text id; pick only needs a view
        // whose click opens the options dialog.
        pick(settings, R.id.module_user_info_marital_status_layout, "已婚");
        // The residence row uses a two-list dialog, so it has its own helper.
        pickLocation(settings, "上海", "浦东");

        // The server copy is read once, after the last helper waited for its reload.
        JSONObject user = serverUser(account.uid);
        assertEquals(30, user.getInt("age"));
        assertEquals(182, user.getInt("tall"));
        assertEquals(75, user.getInt("weight"));
        assertEquals(200, user.getInt("income"));
        // Picking 已婚 turns the married=false sent by signUp into 1.
        assertEquals(1, user.getInt("married"));
        assertEquals("上海", user.getString("location_0"));
        // Only the prefix is checked because clickItem matches the city by prefix; the exact
        // stored value is then reused in the screen check.
        assertTrue(user.getString("location_1").startsWith("浦东"));
        // The single contains check pins label and value pairs in on-screen row order, so a value
        // shown under the wrong label fails too.
        String shown = AppTestSupport.textsOf(settings.findViewById(R.id.activity_user_setting_user_info_layout));
        assertTrue(shown, shown.contains("年龄\n30 岁\n身高\n182 cm\n体重\n75 kg\n年收入\n200 万\n常住地\n上海\n"
                + user.getString("location_1") + "\n婚姻状况\n已婚\n"));
    }

    @Test
    public void womanPicksEducationAndFirstDate() throws Exception {
        TestAccounts.Account account = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        SettingActivity settings = openSettings(AppTestSupport.openMain());
        // For user type 2 the income row is hidden, so income is not picked in this test.
        assertEquals(View.GONE, settings.findViewById(R.id.module_user_info_revenue_layout).getVisibility());

        pick(settings, R.id.module_user_info_educational_layout, "硕士");
        pick(settings, R.id.module_user_info_first_dating_layout, "看部电影");

        // Only the presence of school and firstdate is asserted; the texts the screen shows are
        // checked below.
        JSONObject user = serverUser(account.uid);
        assertTrue(user.has("school"));
        assertTrue(user.has("firstdate"));
        String shown = AppTestSupport.textsOf(settings.findViewById(R.id.activity_user_setting_user_info_layout));
        assertTrue(shown, shown.contains("硕士") && shown.contains("看部电影"));
    }

    @Test
    public void switchesReachServerAndNoticeSwitchesStopAndStartPush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.Account account = TestAccounts.signUp(context, 1);
        SettingActivity settings = openSettings(AppTestSupport.openMain());
        // The main screen opened by openMain has already turned push on, so each later assertion
        // sees a change made by a switch.
        assertTrue("push started by the main screen", PushManager.isPushEnabled(context));

        // flip waits for the reload after each tap, so the server values are final when read
        // below.
        flip(settings, R.id.activity_user_setting_num_for_pay_toggle);
        flip(settings, R.id.activity_user_setting_photo_for_pay_toggle);
        flip(settings, R.id.activity_user_setting_sms_notice_toggle);
        flip(settings, R.id.activity_user_setting_new_active_toggle);
        // With SMS and nearby notices off, push still runs because the about-me notice is on.
        assertTrue(PushManager.isPushEnabled(context));
        flip(settings, R.id.activity_user_setting_about_me_toggle);
        assertFalse("both notice switches off stop push", PushManager.isPushEnabled(context));

        JSONObject user = serverUser(account.uid);
        // After one flip each, the two pay switches read 1 and the three notice fields read 0.
        assertEquals(1, user.getInt("getmp"));
        assertEquals(1, user.getInt("photo_level"));
        assertEquals(0, user.getInt("receive_sms"));
        assertEquals(0, user.getInt("nt_nearby"));
        assertEquals(0, user.getInt("nt_about_me"));

        // Turning the nearby notice back on is enough to restart push and stores 1 again.
        flip(settings, R.id.activity_user_setting_new_active_toggle);
        assertTrue("a notice switch on starts push", PushManager.isPushEnabled(context));
        assertEquals(1, serverUser(account.uid).getInt("nt_nearby"));
    }

    @Test
    public void refusedUpdateShowsServerMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.Account account = TestAccounts.signUp(context, 2);
        // Launched directly with the profile fetched now as its extra, so no main screen is opened
        // here.
        SettingActivity settings = AppTestSupport.launch(new Intent(context, SettingActivity.class)
                .putExtra("userProfileModel", AccountProfileAPI.getInstance(context).get()));
        // The session ends on the server while the screen is open.
        LogoutAPI.getInstance(context).logout();

        // This tap sends its update with the session that has just ended.
        settings.findViewById(R.id.activity_user_setting_num_for_pay_toggle).performClick();
        // The screen must show the server's refusal text as a toast within 15 before the check
        // below.
        AppTestSupport.waitFor("the refusal", 15, () -> ShadowToast.showedToast("登录已失效，请重新登录"));
        // getmp stays 0, so the refused update changed nothing on the server.
        assertEquals(0, serverUser(account.uid).getInt("getmp"));
    }

    @Test
    public void opensWithoutProfileWhileUserIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(context, 1);
        // The intent below carries no userProfileModel extra, so the only user the screen can find
        // is the one stored here.
        UserModelPreferences.getInstance(context).setUserModel(AccountProfileAPI.getInstance(context).get().user);
        SettingActivity settings = AppTestSupport.launch(new Intent(context, SettingActivity.class));
        // Not finishing shows the screen stayed open without the extra.
        assertFalse(settings.isFinishing());
    }

    /** Taps the gear icon of the main screen's left menu and opens the settings screen. */
    static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.left_menu_head_account_setting).performClick();
        // waitForStarted gives the intent the main screen started within 10, so the extras it
        // attached reach the launched screen.
        Intent next = AppTestSupport.waitForStarted(main, 10);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.launch(next);
    }

    /** The account as the stand-in server holds it. */
    static JSONObject serverUser(int uid) throws Exception {
        // The admin URL with only a uid returns the account as JSON; admin() uses the same path
        // with setter parameters added.
        return new JSONObject(TestAccounts.standin("/standin/admin/user?uid=" + uid));
    }

    /** Taps a profile row, picks the item with the given text and waits for the rebuilt screen. */
    private static void pick(SettingActivity settings, int rowId, String item) {
        // The reload replaces the layout's first child, so comparing by identity tells when the
        // update is done.
        View before = infoView(settings);
        settings.findViewById(rowId).performClick();
        // Gives the dialog time to show before ShadowDialog.getLatestDialog is read.
        AppTestSupport.settle(50);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_listview), item);
        waitForReload(settings, before);
    }

    /** Taps the residence row, picks the province on the left and the city on the right. */
    private static void pickLocation(SettingActivity settings, String province, String city) {
        // Captured before the tap, as in pick.
        View before = infoView(settings);
        settings.findViewById(R.id.module_user_info_aways_location_layout).performClick();
        AppTestSupport.settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left list is clicked before the right, and clickItem settles before reading each
        // adapter.
        clickItem((ListView) dialog.findViewById(R.id.two_relation_listview_dialog_left_listview), province);
        clickItem((ListView) dialog.findViewById(R.id.two_relation_listview_dialog_right_listview), city);
        waitForReload(settings, before);
    }

    /** Taps a switch and waits until the update and the profile reload are over. */
    private static void flip(SettingActivity settings, int toggleId) {
        View before = infoView(settings);
        settings.findViewById(toggleId).performClick();
        waitForReload(settings, before);
    }

    private static View infoView(SettingActivity settings) {
        // Returns the current first child of the profile layout; waitForReload compares it by
        // reference.
        return ((ViewGroup) settings.findViewById(R.id.activity_user_setting_user_info_layout)).getChildAt(0);
    }

    private static void waitForReload(final SettingActivity settings, final View before) {
        // Polls up to 15 until the first child is a different object; the label names what timed
        // out.
        AppTestSupport.waitFor("the reloaded profile", 15, () -> infoView(settings) != before);
    }

    private static void clickItem(ListView list, String text) {
        // Lets the adapter fill before its count is read.
        AppTestSupport.settle(50);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first item in adapter order whose text starts with the wanted text wins, so 浦东
            // can match a longer entry.
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(text)) {
                // The row view is built fresh from the adapter, and the position is passed as the
                // item id as well.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A text matching no item fails the test with that text in the message.
        throw new AssertionError("no item " + text + " in the list");
    }
}
