/*
 * Robolectric tests of signing in by phone and password, the ways it is refused, and resetting a
 * forgotten password by SMS code. Each test makes an account that exists on the server but is
 * signed out in the app, then reaches LoginActivity through RegistFirstActivity's account button.
 * fillLogin and press drive the form and keys, and assertReachesMainAs checks the intent that
 * opens MainActivity and the uid stored in UserPreferences. The reset tests share
 * RegistrationTest's submit and assertError helpers and read the sent code back through
 * TestAccounts.standin.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.ForgetPWDActivity;
import com.fendaza.co.aiyuehui.controller.activity.LoginActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.RegistFirstActivity;
import com.fendaza.co.aiyuehui.controller.utils.ProgressDialogUtil;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ProxySelector;

/**
 * Signing in with phone and password (and its refusals); resetting a forgotten password
 * by SMS, then signing in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set after resetApp in each test, so every test holds the application of its own fresh run.
     */
    private Application app;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        app = RuntimeEnvironment.getApplication();
    }

    /** A new account, signed out again, as on a phone where someone else registered it. */
    private TestAccounts.Account signedOutAccount() {
        TestAccounts.Account account = TestAccounts.signUp(app, 2);
        // logoff drops the session signUp left, so sign-in starts with no stored uid;
        // signInRefusals checks that it is still 0 after a refusal.
        UserPreferences.getInstance(app).logoff();
        return account;
    }

    /** The role screen's account button leads to the sign-in screen. */
    private LoginActivity openLogin() {
        // setup runs create, start and resume, so the role screen's buttons respond to clicks.
        RegistFirstActivity first = Robolectric.buildActivity(RegistFirstActivity.class).setup().get();
        first.findViewById(R.id.regist_first_fendaza_account_login).performClick();
        // The intent recorded by the button press, waited for with a limit of 5, is launched as a
        // live LoginActivity.
        return AppTestSupport.launch(AppTestSupport.waitForStarted(first, 5));
    }

    private static void fillLogin(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.edit_login_user)).setText(phone);
        ((TextView) login.findViewById(R.id.edit_login_pwd)).setText(password);
        // The checks and the request run only on this click; setting the two fields alone sends
        // nothing.
        login.findViewById(R.id.login_activity_login_button).performClick();
    }

    private void assertReachesMainAs(LoginActivity login, TestAccounts.Account account) {
        // Waits with a limit of 20 for the next started activity. Both the profile in its extra
        // and the uid in preferences must be this account's.
        Intent next = AppTestSupport.waitForStarted(login, 20);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserProfileModel profile = (UserProfileModel) next.getSerializableExtra("userProfileModel");
        assertEquals(account.uid, profile.user.userId.intValue());
        assertEquals(account.uid, UserPreferences.getInstance(app).getUID().intValue());
    }

    @Test
    public void signInWithPhoneAndPasswordReachesMain() {
        TestAccounts.Account account = signedOutAccount();
        LoginActivity login = openLogin();
        fillLogin(login, account.phone, account.password);
        assertReachesMainAs(login, account);
    }

    /** One press is a key-down and a key-up, and acts once. */
    @Test
    public void eachKeyPressActsOnce() {
        TestAccounts.Account account = signedOutAccount();
        LoginActivity back = openLogin();
        // The first back only stays on sign-in. The second starts RegistFirstActivity, so a key
        // handled on both down and up would have acted twice.
        press(back, KeyEvent.KEYCODE_BACK);
        assertNull("one back press stays on sign-in", shadowOf(back).getNextStartedActivity());
        press(back, KeyEvent.KEYCODE_BACK);
        assertEquals(RegistFirstActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = openLogin();
        ((TextView) login.findViewById(R.id.edit_login_user)).setText(account.phone);
        ((TextView) login.findViewById(R.id.edit_login_pwd)).setText(account.password);
        // Enter goes to the password field with focus on it, as when the keyboard's action key is
        // pressed there.
        login.findViewById(R.id.edit_login_pwd).requestFocus();
        press(login, KeyEvent.KEYCODE_ENTER);
        assertReachesMainAs(login, account);
        // The 2000 given to settle leaves time for any second start; getNextStartedActivity must
        // then be null.
        AppTestSupport.settle(2000);
        assertNull("one sign-in opens the main screen once", shadowOf(login).getNextStartedActivity());
    }

    private static void press(LoginActivity login, int keyCode) {
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void signInRefusals() throws IOException {
        TestAccounts.Account account = signedOutAccount();
        LoginActivity login = openLogin();

        // A five-digit number fails the local check, so the toast is there at once and no wait is
        // needed.
        fillLogin(login, "12345", account.password);
        assertEquals(login.getString(R.string.check_login_tips), ShadowToast.getTextOfLatestToast());

        // A wrong password reaches the server. The refusal toast is awaited, then no screen may
        // open and the stored uid must stay 0.
        fillLogin(login, account.phone, account.password + "x");
        AppTestSupport.waitFor("the server's refusal", 10,
                () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, UserPreferences.getInstance(app).getUID().intValue());

        // The default ProxySelector is shared by the whole JVM. The old one is kept and put back
        // in finally, or later tests would also lose the network.
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(ServerPromptTest.unreachable());
        try {
            fillLogin(login, account.phone, account.password);
            AppTestSupport.waitFor("the no-response alert", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // When no response comes, the alert must be up and the progress dialog gone.
            assertNull("the progress is hidden", ProgressDialogUtil.getProgressDialog());
        } finally {
            ProxySelector.setDefault(previous);
        }
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenSignsIn() {
        TestAccounts.Account account = signedOutAccount();
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_activity_edit_forget_pwd).performClick();
        ForgetPWDActivity forget = AppTestSupport.launch(AppTestSupport.waitForStarted(login, 5));

        ((TextView) forget.findViewById(R.id.get_pwd_mobile_edit)).setText(account.phone);
        // The code has to be sent for this phone before it can be read back below.
        forget.findViewById(R.id.get_pwd_get_captcha).performClick();
        AppTestSupport.waitFor("the code-sent toast", 10,
                () -> forget.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        // The request asks for the code sent to this phone for a reset; trim drops whitespace
        // around the response body.
        String code = TestAccounts.standin("/standin/sms-code?phone=" + account.phone + "&purpose=reset").trim();
        ((TextView) forget.findViewById(R.id.get_pwd_captcha_edit)).setText(code);
        ((TextView) forget.findViewById(R.id.get_pwd_new_pwd_edit)).setText("newpass88");
        RegistrationTest.submit(forget, R.id.activity_get_pwd_title);

        // Polls for a showing dialog whose texts include the next-sign-in prompt, since an earlier
        // dialog could still be the latest one.
        AppTestSupport.waitFor("the password-reset dialog", 10, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && AppTestSupport.textsOf(d.getWindow().getDecorView()).contains(forget.getString(R.string.new_key_next_signin));
        });
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_listview);
        // Item 0 closes the reset screen and leaves the sign-in screen below it to be used again.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertTrue(forget.isFinishing());

        fillLogin(login, account.phone, account.password);
        // Refusing the old password first shows the reset took effect on the server, not just in
        // the form.
        AppTestSupport.waitFor("the old password refused", 10,
                () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Kept on the account so it holds the password now in force.
        account.password = "newpass88";
        fillLogin(login, account.phone, account.password);
        assertReachesMainAs(login, account);
    }

    @Test
    public void resetChecksAndRefusals() {
        TestAccounts.Account account = signedOutAccount();
        ForgetPWDActivity forget = Robolectric.buildActivity(ForgetPWDActivity.class).setup().get();
        TextView phone = forget.findViewById(R.id.get_pwd_mobile_edit);
        TextView code = forget.findViewById(R.id.get_pwd_captcha_edit);
        TextView pwd = forget.findViewById(R.id.get_pwd_new_pwd_edit);

        // Ten digits fail the phone check. Both asking for a code and submitting put the error on
        // the phone field.
        phone.setText("2380013800");
        forget.findViewById(R.id.get_pwd_get_captcha).performClick();
        RegistrationTest.assertError(forget, phone, R.string.mobile_input_tips);
        RegistrationTest.submit(forget, R.id.activity_get_pwd_title);
        RegistrationTest.assertError(forget, phone, R.string.mobile_input_tips);

        phone.setText(account.phone);
        // With a valid phone, empty fields are reported one at a time: the code first, then the
        // new password.
        RegistrationTest.submit(forget, R.id.activity_get_pwd_title);
        RegistrationTest.assertError(forget, code, R.string.capcha_input_tips);
        code.setText("000000");
        RegistrationTest.submit(forget, R.id.activity_get_pwd_title);
        RegistrationTest.assertError(forget, pwd, R.string.pwd_input_tips);

        // no reset code was sent: the server refuses, its message is shown
        pwd.setText("newpass88");
        RegistrationTest.submit(forget, R.id.activity_get_pwd_title);
        AppTestSupport.waitFor("the wrong-code toast", 10,
                () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // a number nobody registered gets no code
        phone.setText(TestAccounts.newPhone());
        forget.findViewById(R.id.get_pwd_get_captcha).performClick();
        AppTestSupport.waitFor("the send-error toast", 10,
                () -> forget.getString(R.string.send_code_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
