/*
 * Runs under Robolectric and walks the real screens: signs up an account, opens settings from the
 * main screen, taps the about button and follows the started intent into the about activity before
 * reading its texts.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.AboutFendazaActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen shows the version name, version code and channel of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Before
    public void freshApp() {
        // Called before every test, so each test starts from the state resetApp leaves.
        TestAccounts.resetApp();
    }

    @Test
    public void aboutShowsManifestVersionAndChannel() {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        SettingActivity settings = SettingsTest.openSettings(AppTestSupport.openMain());

        settings.findViewById(R.id.activity_user_setting_about_button).performClick();
        // The intent's target is checked before it is launched, so a wrong destination fails here
        // rather than at the text checks.
        Intent next = AppTestSupport.waitForStarted(settings, 10);
        assertEquals(AboutFendazaActivity.class.getName(), next.getComponent().getClassName());
        AboutFendazaActivity about = AppTestSupport.launch(next);

        assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_fendaza_version_name)).getText().toString());
        assertEquals("N1", ((TextView) about.findViewById(R.id.about_fendaza_version_code)).getText().toString());
        assertEquals("Cstandin", ((TextView) about.findViewById(R.id.about_fendaza_channel)).getText().toString());
    }
}
