/*
 * Checks the prompts the app shows when a server call is refused or gets no reply: a
 * lack-of-balance list that leads to the store, a refusal toast, a refused like that opens the
 * member-level page, a complete-profile alert that leads to the profile screen, and an alert when
 * the start screen gets no reply. Where a state must differ between the server and the app's
 * stored copy, the test changes it only on the server, through TestAccounts.admin calls or the
 * app's own API classes. The last test swaps the JVM-wide default ProxySelector for one aimed at a
 * closed local port, and restores it in finally.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.DatingActivity;
import com.fendaza.co.aiyuehui.controller.activity.IndexActivity;
import com.fendaza.co.aiyuehui.controller.activity.MemberLevelDescMaleActivity;
import com.fendaza.co.aiyuehui.controller.activity.PreviewPageImgActivity;
import com.fendaza.co.aiyuehui.controller.activity.RegistThirdActivity;
import com.fendaza.co.aiyuehui.controller.activity.StoreActivity;
import com.fendaza.co.aiyuehui.controller.activity.VIPAuthActivity;
import com.fendaza.co.aiyuehui.model.business.UploadFileToUpYunTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.PhotoAddAPI;
import com.fendaza.co.aiyuehui.model.http.api.SignInAPI;
import com.fendaza.co.aiyuehui.model.http.api.SignUpAPI;
import com.fendaza.co.aiyuehui.model.http.api.SmsSendCodeAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsPhotoAddMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SignInMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SignUpAPIParams;
import com.fendaza.co.aiyuehui.pojo.dto.SmsSendCodeParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** The prompts ErrorTreat shows when a task meets a server refusal or no reply. */
@RunWith(RobolectricTestRunner.class)
public class ServerPromptTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void vipWithoutCoinsOffersPayNow() {
        // A new type-1 account; the prompt below shows it holds 0 coins.
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        VIPAuthActivity vip = AppTestSupport.launch(StoreTest.openFromStore(R.id.store_activity_vip_button));

        buyVip(vip);
        AppTestSupport.waitFor("the lack-of-balance prompt", 15,
                () -> vip.getSupportFragmentManager().findFragmentByTag("lackOfBalanceDialog") != null);
        DialogFragment prompt = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("lackOfBalanceDialog");
        // Settles so the dialog's title and list are filled before they are read.
        AppTestSupport.settle(50);
        assertEquals("金币余额不足，需要598金币，您当前有0金币",
                ((TextView) prompt.getDialog().findViewById(R.id.options_dialog_title_tv)).getText().toString());
        ListView items = (ListView) prompt.getDialog().findViewById(R.id.options_dialog_listview);
        assertEquals("立即充值", items.getAdapter().getItem(0));
        assertEquals("邀请好友赚金币", items.getAdapter().getItem(1));
        assertEquals("以后再说", items.getAdapter().getItem(2));

        // Item 0, "立即充值", opens the store.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals(StoreActivity.class.getName(),
                AppTestSupport.waitForStarted(vip, 5).getComponent().getClassName());
    }

    @Test
    public void refusedPurchaseIsToasted() {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.Account account = TestAccounts.signUp(context, 1);
        // The VIP screen is launched directly, with a profile holding only the stored user model.
        VIPAuthActivity vip = AppTestSupport.launch(new Intent(context, VIPAuthActivity.class)
                .putExtra("userProfileModel", profileOf(context)));
        // VIP is set on the server after the app has stored the user, so the app still offers the
        // purchase and the server refuses it.
        TestAccounts.admin(account.uid, "vip=1");

        buyVip(vip);
        AppTestSupport.waitFor("the refusal toast", 15, () -> ShadowToast.showedToast("您已经是VIP会员"));
    }

    @Test
    public void likeBelowMemberLevelOpensMemberLevelPage() {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.Account woman = TestAccounts.signUp(context, 2);
        PostModel photoPost = addPhoto(context);
        // Calls TestAccounts.standin with the new photo's ref_id before the man signs up.
        TestAccounts.standin("/standin/admin/photo?id=" + photoPost.ref_id + "&apply=1");
        TestAccounts.Account man = TestAccounts.signUp(context, 1);
        TestAccounts.admin(man.uid, "level=1");
        // Starting the index screen signs the man in with level 1, and the wait lets it reach its
        // next screen before the level is dropped.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        AppTestSupport.waitForStarted(index, 20);
        // The member level the app holds is gone on the server: the server decides the like.
        TestAccounts.admin(man.uid, "level=0");

        PreviewPageImgActivity preview = AppTestSupport.launch(new Intent(context, PreviewPageImgActivity.class)
                .putExtra("userId", woman.uid).putExtra("fName", photoPost.fname));
        // The hidden progress bar marks that the photo list has loaded, so the like button acts on
        // a loaded photo.
        AppTestSupport.waitFor("the photo list", 15,
                () -> preview.findViewById(R.id.activity_preview_image_progressbar).getVisibility() == View.GONE);
        preview.findViewById(R.id.activity_preview_image_like_imgbtn).performClick();

        assertEquals(MemberLevelDescMaleActivity.class.getName(),
                AppTestSupport.waitForStarted(preview, 15).getComponent().getClassName());
    }

    @Test
    public void dateWithoutProfileAsksToCompleteIt() {
        Context context = RuntimeEnvironment.getApplication();
        signUpWithoutProfile(context);
        DatingActivity dating = AppTestSupport.launch(new Intent(context, DatingActivity.class)
                .putExtra("current_user_type", 1));
        GridView types = (GridView) dating.findViewById(R.id.dating_activity_content_gridview);
        // Picks the first date type and sets a price, so the local checks pass and the request
        // reaches the server.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        ((EditText) dating.findViewById(R.id.dating_activity_pay_price)).setText("800");
        dating.findViewById(R.id.module_activity_title_button_right).performClick();

        AppTestSupport.waitFor("the complete-profile prompt", 15, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请先完善个人资料".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The alert cannot be cancelled, so the user must answer it.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = AppTestSupport.waitForStarted(dating, 5);
        assertEquals(RegistThirdActivity.class.getName(), next.getComponent().getClassName());
        // current_user_type 1 on the dating screen is carried on as user_type 1 to the profile
        // screen.
        assertEquals(1, next.getIntExtra("user_type", -1));
    }

    @Test
    public void startWithoutServerReplyShowsNoResponse() throws IOException {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        ProxySelector previous = ProxySelector.getDefault();
        // Every connection the app opens now goes through the unreachable proxy.
        ProxySelector.setDefault(unreachable());
        try {
            IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
            AppTestSupport.waitFor("the no-response alert", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("提示", String.valueOf(shadowOf(alert).getTitle()));
            assertEquals("服务器无响应，请检查网络", String.valueOf(shadowOf(alert).getMessage()));
            // The extra settle gives the start screen time to move on if it were going to; it must
            // not.
            AppTestSupport.settle(300);
            assertNull("the app stays on the start screen", shadowOf(index).getNextStartedActivity());
        } finally {
            // Restored in finally, because the default selector is shared by every test in the
            // same JVM.
            ProxySelector.setDefault(previous);
        }
    }

    /** Confirms the VIP purchase on the VIP screen. */
    private static void buyVip(VIPAuthActivity vip) {
        vip.findViewById(R.id.activity_auth_detail_operate_button).performClick();
        // The buy button opens a confirm alert; its positive button sends the purchase.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static UserProfileModel profileOf(Context context) {
        UserProfileModel profile = new UserProfileModel();
        // The profile carries only the user model stored in preferences.
        profile.user = UserModelPreferences.getInstance(context).getUserModel();
        return profile;
    }

    /** Uploads a picture to the current account's album with the app's own upload task and API. */
    private static PostModel addPhoto(Context context) {
        try {
            File file = File.createTempFile("album", ".png");
            // Writes the embedded Base64 bytes to a temp .png file for the upload.
            Files.write(file.toPath(), Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            params.type = EUploadFileCode.UPLOAD_PHOTO;
            params.file = file;
            // The callback is an anonymous class, which can only write to a captured effectively
            // final array, not to a local; waitFor polls that slot.
            final String[] key = new String[1];
            new UploadFileToUpYunTask(context, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    key[0] = String.valueOf(obj[0]);
                }
            }).start(params);
            AppTestSupport.waitFor("the upload", 15, () -> key[0] != null);
            PostsPhotoAddMethodParams add = new PostsPhotoAddMethodParams();
            add.file_key = key[0];
            // Adds the uploaded file to the album; the returned post gives the ref_id and fname
            // used by the like test.
            PostModel post = PhotoAddAPI.getInstance(context).add(add);
            assertNotNull("photo add", post);
            return post;
        } catch (IOException e) {
            // Any file error becomes an AssertionError, so the test fails without each caller
            // declaring IOException.
            throw new AssertionError(e);
        }
    }

    /** A man signed up and signed in who has not yet given his age and city. */
    private static void signUpWithoutProfile(Context context) {
        String phone = TestAccounts.newPhone();
        SmsSendCodeParams sms = new SmsSendCodeParams();
        sms.areacode = "+86";
        sms.mp = phone;
        sms.check_exist = true;
        // The code must be sent before sign-up, and TestAccounts.smsCode then reads the code for
        // this phone.
        SmsSendCodeAPI.getInstance(context).send(sms);
        SignUpAPIParams params = new SignUpAPIParams();
        params.areacode = "+86";
        params.mp = phone;
        params.nick = "先生" + phone.substring(7);
        // The same string is sent as pwd_hash here and as the password at sign-in below. No age or
        // city is set, which is the profile the dating prompt asks to complete.
        params.pwd_hash = "secret1";
        params.user_type = 1;
        params.gender = 1;
        params.verify_code = TestAccounts.smsCode(phone);
        assertTrue("sign-up", SignUpAPI.getInstance(context).signUp(params));
        SignInMethodParams signIn = new SignInMethodParams();
        // Sign-in uses the area code joined to the phone as the username.
        signIn.username = "+86" + phone;
        signIn.password = "secret1";
        assertTrue("sign-in", SignInAPI.getInstance(context).signIn(signIn));
    }

    /** A network on which the server cannot be reached: every connection goes to a closed port. */
    static ProxySelector unreachable() throws IOException {
        final int closedPort;
        // ServerSocket(0) takes a free port and the try-with-resources closes it at once, leaving
        // a port with nothing listening, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI gets the same HTTP proxy on the loopback address and closed port, so
                // no request can reach the server.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }
}
