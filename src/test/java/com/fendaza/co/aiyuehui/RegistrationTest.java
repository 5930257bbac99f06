/*
 * Drives the three registration screens under Robolectric with native graphics and checks the
 * intent each screen starts and the message each failed check shows. The full path taps the man
 * role on the first screen, then fills the account screen: the SMS code is sent through a confirm
 * dialog, and the avatar is picked from the album and cropped, with image files written where the
 * app reads them. It then fills the profile screen through list dialogs and a two-list location
 * dialog, and reads the profile handed to MainActivity. The shared helpers submit through the
 * title bar, pick from the latest dialog, and clear each error or alert once it has been asserted,
 * so the next check sees only its own message.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.RegistFirstActivity;
import com.fendaza.co.aiyuehui.controller.activity.RegistSecondActivity;
import com.fendaza.co.aiyuehui.controller.activity.RegistThirdActivity;
import com.fendaza.co.aiyuehui.controller.activity.WebViewActivity;
import com.fendaza.co.aiyuehui.controller.fragment.TwoListViewDialogFragment;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Registration in three steps (role, account with SMS code and avatar, profile) up to the
 * main screen, and the input checks of steps 2 and 3; the user agreement from step 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {

    /**
     * Runs before every test, so each test starts from the state TestAccounts.resetApp leaves, not
     * from accounts or screens left by an earlier test.
     */
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void manRegistersWithAvatarAndReachesMain() throws Exception {
        // setup() drives the activity through create, start and resume, so its views and click
        // listeners are live when the test clicks them.
        RegistFirstActivity first = Robolectric.buildActivity(RegistFirstActivity.class).setup().get();
        first.findViewById(R.id.regist_first_success_man_linearLayout).performClick();
        // The role tap starts the account screen; the test takes that intent and launches it
        // itself, because Robolectric does not start it.
        Intent toSecond = AppTestSupport.waitForStarted(first, 5);
        // The man role is sent as user_type 1; the woman flow below uses 2.
        assertEquals(1, toSecond.getIntExtra("user_type", -1));
        RegistSecondActivity second = AppTestSupport.launch(toSecond);

        // phone, then leaving the field asks to send the SMS code
        String phone = TestAccounts.newPhone();
        TextView phoneEdit = second.findViewById(R.id.regist_second_edit_user);
        phoneEdit.setText(phone);
        // Calling the focus listener directly with hasFocus false acts as leaving the phone field,
        // which is what triggers the send-code dialog.
        phoneEdit.getOnFocusChangeListener().onFocusChange(phoneEdit, false);
        Dialog sendDialog = ShadowDialog.getLatestDialog();
        // The dialog shows the number with the +86 area code in front, so the match is on "+86 "
        // plus the phone.
        assertTrue(AppTestSupport.textsOf(sendDialog.getWindow().getDecorView()).contains("+86 " + phone));
        sendDialog.findViewById(R.id.view_custom_dialog_positive_button).performClick();
        // The toast is only the sign that the server took the request; the code itself is read
        // back later with TestAccounts.smsCode.
        AppTestSupport.waitFor("the send-code toast", 10,
                () -> second.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));

        // avatar from the album, cropped
        second.findViewById(R.id.regist_second_upload_avator_layout).performClick();
        // The first item of the avatar dialog is the album choice, as the ACTION_PICK intent
        // checked next shows.
        pickListItem(second, 0);
        Intent gallery = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(second.getExternalCacheDir(), "album.png");
        // The file must exist before the album result comes back, because the app goes straight on
        // to crop it.
        writePicture(Uri.fromFile(picture));
        Gallery.install();
        // The data Uri of the album result is whatever Gallery.add returns for the file, after
        // Gallery.install has been called.
        shadowOf(second).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Gallery.add(picture)));
        Intent crop = shadowOf(second).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file in EXTRA_OUTPUT, so the test writes a picture
        // there. The crop result then carries no data, and the app reads that file.
        writePicture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(second).receiveResult(crop, Activity.RESULT_OK, null);

        // The password is derived from the phone, so the sign-in at the end can rebuild it. A
        // phone of 13800138000 gives "pw138000".
        String password = "pw" + phone.substring(5);
        ((TextView) second.findViewById(R.id.regist_second_edit_pwd)).setText(password);
        ((TextView) second.findViewById(R.id.regist_second_edit_nickname)).setText("王先生");
        ((TextView) second.findViewById(R.id.regist_second_edit_captcha)).setText(TestAccounts.smsCode(phone));
        ((CheckBox) second.findViewById(R.id.regist_second_checkbox_accept)).setChecked(true);
        submit(second, R.id.activity_regist_second_title);
        // This wait has a limit of 20, not 5, because this submit goes to the server for sign-up
        // and the avatar upload before the next screen opens.
        Intent toThird = AppTestSupport.waitForStarted(second, 20);
        assertEquals(RegistThirdActivity.class.getName(), toThird.getComponent().getClassName());
        assertEquals(1, toThird.getIntExtra("user_type", -1));
        // The key returned for the avatar upload is passed to the profile screen and must come
        // back below as the user's fname.
        String fileKey = toThird.getStringExtra("file_key");
        assertNotNull("the avatar was uploaded", fileKey);

        RegistThirdActivity third = AppTestSupport.launch(toThird);
        third.findViewById(R.id.activity_regist_third_age_text).performClick();
        pickListItem(third, 10); // 28 岁
        third.findViewById(R.id.activity_regist_third_height_text).performClick();
        pickListItem(third, 35); // 175 cm
        third.findViewById(R.id.activity_regist_third_weight_text).performClick();
        pickListItem(third, 35); // 70 kg
        third.findViewById(R.id.activity_regist_third_revenue_text).performClick();
        pickListItem(third, 3); // 50 万
        third.findViewById(R.id.activity_regist_third_marital_status_layout).performClick();
        pickListItem(third, 0); // unmarried
        // Province position 0 and city position 2 in the location dialog.
        pickLocation(third, 0, 2); // 北京 朝阳区
        submit(third, R.id.activity_regist_third_title);
        // The profile submit saves through the server and then opens the main screen.
        Intent toMain = AppTestSupport.waitForStarted(third, 20);

        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(toMain.getBooleanExtra("afterRegister", false));
        UserProfileModel profile = (UserProfileModel) toMain.getSerializableExtra("userProfileModel");
        assertEquals("王先生", profile.user.name);
        assertEquals(28, profile.user.age.intValue());
        assertEquals(175, profile.user.tall.intValue());
        assertEquals(70, profile.user.weight.intValue());
        assertEquals(50, profile.user.income.intValue());
        // Choosing the unmarried item is stored as married = FALSE.
        assertEquals(Boolean.FALSE, profile.user.married);
        assertEquals("北京", profile.user.location_0);
        assertEquals("朝阳区", profile.user.location_1);
        assertEquals(fileKey, profile.user.fname);

        // the password typed at sign-up signs in (both sides hash it the same way)
        TestAccounts.Account account = new TestAccounts.Account();
        account.phone = phone;
        account.password = password;
        // Logs off first, so the UID checked below comes from this sign-in with phone and
        // password.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).logoff();
        TestAccounts.signIn(RuntimeEnvironment.getApplication(), account);
        assertEquals(profile.user.userId, UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getUID());
    }

    /**
     * The account screen checks one thing per submit and stops at the first failure, so the test
     * fills the fields one at a time and expects each message in turn.
     */
    @Test
    public void accountStepChecksShowTheirMessages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistSecondActivity.class)
                .putExtra("user_type", 2);
        // The screen is built directly with user_type 2 and without the role screen before it.
        RegistSecondActivity second = Robolectric.buildActivity(RegistSecondActivity.class, intent).setup().get();
        TextView phone = second.findViewById(R.id.regist_second_edit_user);
        TextView pwd = second.findViewById(R.id.regist_second_edit_pwd);
        TextView nick = second.findViewById(R.id.regist_second_edit_nickname);
        TextView code = second.findViewById(R.id.regist_second_edit_captcha);

        // Ten digits fails as a mobile number twice: once on leaving the field, as an alert, and
        // again on submit, as a field error.
        phone.setText("1380013800");
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        assertAlert(second, R.string.mobile_input_tips);
        submit(second, R.id.activity_regist_second_title);
        assertError(second, phone, R.string.mobile_input_tips);

        phone.setText(TestAccounts.newPhone());
        submit(second, R.id.activity_regist_second_title);
        assertError(second, pwd, R.string.pwd_input_tips);

        // This is seven characters with the spaces and five without. Because the length message is
        // expected here, and six characters pass below, the spaces do not count toward the length.
        pwd.setText(" abc12 ");
        submit(second, R.id.activity_regist_second_title);
        assertError(second, pwd, R.string.pwd_input_length_tips);

        pwd.setText("abc123");
        submit(second, R.id.activity_regist_second_title);
        assertError(second, nick, R.string.nickname_input_tips);

        nick.setText("李女士");
        submit(second, R.id.activity_regist_second_title);
        assertError(second, code, R.string.capcha_input_tips);

        // Any six digits pass the local check; the next missing item is the agreement box, which
        // is reported as an alert.
        code.setText("000000");
        submit(second, R.id.activity_regist_second_title);
        assertAlert(second, R.string.agreement_check_tips);

        // all filled in, but no code was sent for this number: the server refuses it
        ((CheckBox) second.findViewById(R.id.regist_second_checkbox_accept)).setChecked(true);
        submit(second, R.id.activity_regist_second_title);
        AppTestSupport.waitFor("the wrong-code toast", 10,
                () -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no next screen was started.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * The profile screen checks different fields by role: the man hits income and marital status,
     * and the woman hits age, height, weight, school, location and first-date type, each one per
     * submit.
     */
    @Test
    public void profileStepChecksShowTheirMessagesThenWomanProfileIsSaved() {
        // The man never gets past the local checks, so his part needs no signed-up account.
        RegistThirdActivity man = third(1);
        man.findViewById(R.id.activity_regist_third_age_text).performClick();
        pickListItem(man, 12);
        man.findViewById(R.id.activity_regist_third_height_text).performClick();
        pickListItem(man, 35);
        man.findViewById(R.id.activity_regist_third_weight_text).performClick();
        pickListItem(man, 35);
        // Age, height and weight are filled, so the first failure is the missing income, shown on
        // its field.
        submit(man, R.id.activity_regist_third_title);
        assertError(man, man.findViewById(R.id.activity_regist_third_revenue_text), R.string.income_input_tips);
        man.findViewById(R.id.activity_regist_third_revenue_text).performClick();
        pickListItem(man, 4);
        pickLocation(man, 0, 0);
        submit(man, R.id.activity_regist_third_title);
        // With income and location filled, the missing marital status is reported as an alert and
        // nothing is started.
        assertAlert(man, R.string.marital_status_select_tips);
        assertNull(shadowOf(man).getNextStartedActivity());

        // The woman's submit reaches the server, so a type-2 account is signed up before her
        // screen is built.
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        RegistThirdActivity woman = third(2);
        TextView age = woman.findViewById(R.id.activity_regist_third_age_text);
        TextView height = woman.findViewById(R.id.activity_regist_third_height_text);
        TextView weight = woman.findViewById(R.id.activity_regist_third_weight_text);
        submit(woman, R.id.activity_regist_third_title);
        assertError(woman, age, R.string.age_input_tips);
        age.performClick();
        pickListItem(woman, 7); // 25 岁
        submit(woman, R.id.activity_regist_third_title);
        assertError(woman, height, R.string.height_input_tips);
        height.performClick();
        pickListItem(woman, 25);
        submit(woman, R.id.activity_regist_third_title);
        assertError(woman, weight, R.string.weight_input_tips);
        weight.performClick();
        pickListItem(woman, 15);
        submit(woman, R.id.activity_regist_third_title);
        // School, location and date type have no text field of their own, so their checks show
        // alerts, not field errors.
        assertAlert(woman, R.string.school_select_tips);
        woman.findViewById(R.id.activity_regist_third_educational_layout).performClick();
        pickListItem(woman, 2); // undergraduate
        submit(woman, R.id.activity_regist_third_title);
        assertAlert(woman, R.string.location_select_tips);
        pickLocation(woman, 2, 0); // 上海 黄浦区
        submit(woman, R.id.activity_regist_third_title);
        assertAlert(woman, R.string.date_type_select_tips);
        woman.findViewById(R.id.activity_regist_third_first_dating_layout).performClick();
        pickListItem(woman, 1); // movie
        submit(woman, R.id.activity_regist_third_title);

        Intent toMain = AppTestSupport.waitForStarted(woman, 20);
        UserProfileModel profile = (UserProfileModel) toMain.getSerializableExtra("userProfileModel");
        assertEquals(25, profile.user.age.intValue());
        assertEquals(ESchool.BACHELOR, profile.user.school);
        assertEquals(EDatingType.MOVIE, profile.user.firstdate);
        assertEquals("上海", profile.user.location_0);
        // Registering as user_type 2 sets the dating target to MALE.
        assertEquals(EDatingTarget.MALE, profile.user.date_target);
    }

    @Test
    public void agreementOpensInTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistSecondActivity.class)
                .putExtra("user_type", 1);
        RegistSecondActivity second = Robolectric.buildActivity(RegistSecondActivity.class, intent).setup().get();
        second.findViewById(R.id.regist_second_user_agreement).performClick();
        Intent toWeb = AppTestSupport.waitForStarted(second, 5);
        assertEquals(WebViewActivity.class.getName(), toWeb.getComponent().getClassName());

        WebViewActivity web = AppTestSupport.launch(toWeb);
        // The title text lives inside the title module included in the web screen, so it is found
        // in two steps.
        TextView title = web.findViewById(R.id.activity_web_view_title).findViewById(R.id.module_activity_title_textView);
        assertEquals(web.getString(R.string.regist_user_agreement), title.getText().toString());
        WebView page = web.findViewById(R.id.activity_web_view_webview);
        // The page loaded is the URL_PRIVACY constant of the account screen.
        assertEquals(RegistSecondActivity.URL_PRIVACY, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Builds the profile screen alone with the given user_type, skipping the first two screens.
     */
    private static RegistThirdActivity third(int userType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistThirdActivity.class)
                .putExtra("user_type", userType);
        return Robolectric.buildActivity(RegistThirdActivity.class, intent).setup().get();
    }

    /** Taps the title bar's right button (submit) of the screen. */
    static void submit(Activity activity, int titleId) {
        activity.findViewById(titleId).findViewById(R.id.module_activity_title_button_right).performClick();
        // The short settle lets the work posted by the click run before the caller asserts.
        AppTestSupport.settle(50);
    }

    /** Taps the item at the position of the list dialog now shown on the screen. */
    static void pickListItem(FragmentActivity activity, int position) {
        // Settles first, because the list dialog is shown after the click, not within it.
        AppTestSupport.settle(50);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("a list dialog is shown", shown != null && shown.isShowing());
        ListView list = shown.findViewById(R.id.options_dialog_listview);
        clickItem(list, position);
    }

    /** Opens the residence dialog and picks the province, then the city, by position. */
    static void pickLocation(FragmentActivity activity, int province, int city) {
        activity.findViewById(R.id.activity_regist_third_aways_location_layout).performClick();
        AppTestSupport.settle(50);
        // The location dialog is a fragment found by its "locationChoiceDialog" tag. The province
        // is clicked on the left list before the city on the right.
        TwoListViewDialogFragment dialog = (TwoListViewDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("locationChoiceDialog");
        clickItem(dialog.getLeftListView(), province);
        clickItem(dialog.getRightListView(), city);
        AppTestSupport.settle(50);
    }

    private static void clickItem(ListView list, int position) {
        // getView with a null convert view builds the row for any position, including rows not
        // laid out on screen, and the click then carries the adapter's id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        AppTestSupport.settle(50);
    }

    static void assertError(Activity activity, TextView field, int messageId) {
        assertNotNull("an error on the field", field.getError());
        assertEquals(activity.getString(messageId), field.getError().toString());
        // Clearing the error keeps a later check on the same field from passing on the old
        // message. The password field is checked twice in a row.
        field.setError(null);
    }

    static void assertAlert(Activity activity, int messageId) {
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(messageId), alert.getMessage().toString());
        // Dismissing and resetting means the next assertAlert cannot read this same dialog again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
    }

    /** Writes a small picture where the camera or the cropper would have put its result. */
    private static void writePicture(Uri target) throws Exception {
        File file = new File(target.getPath());
        file.getParentFile().mkdirs();
        // A new 64×64 RGB image is all black, which is enough for the app to read and crop.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
    }
}
