/*
 * Robolectric test that logging out from settings ends the session on the server, clears the local
 * account and opens the sign-in screen. It confirms logout in the settings dialog, checks the
 * settings result and the cleared preferences and push state, then hands that result to
 * MainActivity. MainActivity starts LoginActivity and finishes. Last, the old uid and key are put
 * back to show the server now refuses them.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.fendaza.co.aiyuehui.controller.activity.LoginActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;
import com.fendaza.co.aiyuehui.model.http.api.AccountProfileAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging out tells the server, clears the local account and brings up the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void logoutEndsServerSessionAndOpensLogin() {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.Account account = TestAccounts.signUp(context, 1);
        UserPreferences prefs = UserPreferences.getInstance(context);
        // Read before logout clears it, so the old key can be sent again at the end.
        String oldKey = prefs.getPassword();
        MainActivity main = AppTestSupport.openMain();
        final SettingActivity settings = SettingsTest.openSettings(main);
        Intent settingsIntent = settings.getIntent();

        settings.findViewById(R.id.activity_user_setting_logout_button).performClick();
        // The 50 given to settle lets the confirm dialog show before it is read as the latest
        // dialog.
        AppTestSupport.settle(50);
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_listview);
        // Item 0 of the dialog confirms the logout.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        AppTestSupport.waitFor("the settings screen to close", 15, settings::isFinishing);

        // Settings must finish with RESULT_OK, which is what MainActivity receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(0, prefs.getUID().intValue());
        assertNull(prefs.getPassword());
        assertNull(UserModelPreferences.getInstance(context).getUserModel());
        assertFalse(PushManager.isPushEnabled(context));

        // receiveResult delivers RESULT_OK to MainActivity, matched to the intent that started
        // settings, as the platform would.
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        Intent next = AppTestSupport.waitForStarted(main, 10);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The old session is gone on the server: a call with the old authkey is refused.
        prefs.setUID(account.uid);
        // With the uid and old key restored, the API call sends the old authkey.
        prefs.setPassword(oldKey);
        AccountProfileAPI api = AccountProfileAPI.getInstance(context);
        assertNull(api.get());
        // The call returns null and records error code 20001 in errorInfo.
        assertEquals(20001, api.errorInfo.errorCode);
    }
}
