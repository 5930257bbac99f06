/*
 * Robolectric tests build IndexActivity after setting up stored account state through
 * TestAccounts, then read the screen it leaves for with AppTestSupport.waitForStarted. No account,
 * or a stored password the server refuses, ends on NotLoginActivity, while a signed-up account
 * ends on MainActivity carrying its profile. The last test makes the server answer the profile
 * call with error code 30000 and checks that a toast shows and no screen is started. resetApp runs
 * first, so preferences stored by an earlier test cannot choose the route.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendaza.co.aiyuehui.controller.activity.IndexActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.NotLoginActivity;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher with no stored account (or a stale session) leaves for the not-logged-in screen,
 * with a stored one for the main screen, and stays on the splash when the server answers an error ErrorTreat handles.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void withoutAccountReachesNotLogin() {
        // setup runs the activity through create, start and resume, which begins the launcher's
        // checks.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = AppTestSupport.waitForStarted(index, 20);
        assertEquals(NotLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedAccountReachesMainWithItsProfile() {
        // signUp leaves this account stored as the current user, which is the state the launcher
        // reads.
        TestAccounts.Account account = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = AppTestSupport.waitForStarted(index, 20);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The profile travels under the userProfileModel key, the same key SettingsTest uses when
        // it launches SettingActivity.
        UserProfileModel profile = (UserProfileModel) next.getSerializableExtra("userProfileModel");
        assertEquals(account.uid, profile.user.userId.intValue());
        assertEquals(account.nick, profile.user.name);
    }

    @Test
    public void staleSessionReachesNotLogin() {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // Keeps the stored phone but replaces the password, so the launcher's sign-in fails.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setPassword("stale");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = AppTestSupport.waitForStarted(index, 20);
        assertEquals(NotLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void handledServerErrorKeepsTheSplash() {
        TestAccounts.Account account = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        // Sets the server to answer account/profile.json for this uid with error code 30000.
        TestAccounts.standin("/standin/admin/fail?uid=" + account.uid + "&path=account/profile.json&code=30000");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The toast text is the one the server sends with that error, so its appearance shows the
        // error reached the handler.
        AppTestSupport.waitFor("the server's error toast", 20,
                () -> "替身服务器设定的错误".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the launcher time to start a screen if it were going to, so the null check below
        // means something.
        AppTestSupport.settle(300);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(index.isFinishing());
    }
}
