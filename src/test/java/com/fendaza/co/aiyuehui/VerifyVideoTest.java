/*
 * Checks watching another user's verification video: a VIP member buys access with coins and then
 * plays it, while a member without VIP is sent to the VIP screen. verifiedVideo arranges her
 * uploaded and approved video through the API classes before the viewer signs up. open waits until
 * her page shows the video frame ready to tap.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fendaza.co.aiyuehui.controller.activity.UserTimeLineActivity;
import com.fendaza.co.aiyuehui.controller.activity.VIPAuthActivity;
import com.fendaza.co.aiyuehui.model.http.api.StoreVideoAPI;
import com.fendaza.co.aiyuehui.model.http.api.StoreVideoUploadAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.dto.StoreVideoUploadMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another user's verification video — a VIP pays for it and then it plays; others are sent to VIP. */
@RunWith(RobolectricTestRunner.class)
public class VerifyVideoTest {
    private Context context;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aVipPaysForHerVideoAndWatchesIt() {
        TestAccounts.Account her = TestAccounts.signUp(context, 2);
        // Called right after her sign-up, so the video is arranged as hers.
        String video = verifiedVideo(her);
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        // VIP status and 1000 coins let the viewer buy the video.
        TestAccounts.admin(me.uid, "vip=1&money=1000");
        AppTestSupport.startApp();
        UserTimeLineActivity page = open(her);

        HomePageSupport.waitForPicture("verification photo", page.findViewById(R.id.user_stuff_page_video_authphoto_img));
        HomePageSupport.waitForPicture("video frame", page.findViewById(R.id.user_stuff_page_video_authvideo_img));
        page.findViewById(R.id.user_stuff_page_video_play_layout).performClick();
        // Item 0 of the apply dialog buys access; the can-watch toast confirms it.
        HomePageSupport.pick(page, "applyTipsDialog", 0);
        AppTestSupport.waitFor("bought", 20,
                () -> page.getString(R.string.auth_video_can_watch).equals(ShadowToast.getTextOfLatestToast()));
        // Gives the page time to take in the purchase before the second tap.
        AppTestSupport.settle(1000);

        page.findViewById(R.id.user_stuff_page_video_play_layout).performClick();
        // Now the tap plays the video instead of asking, through an ACTION_VIEW intent.
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The address is the configured video prefix followed by the file name verifiedVideo
        // returned.
        assertEquals(ConfigPreference.getInstance(context).getVideoPrefix() + video, play.getData().toString());
    }

    @Test
    public void aMemberWithoutVipIsSentToBecomeOne() {
        TestAccounts.Account her = TestAccounts.signUp(context, 2);
        verifiedVideo(her);
        TestAccounts.signUp(context, 1);
        AppTestSupport.startApp();
        UserTimeLineActivity page = open(her);

        page.findViewById(R.id.user_stuff_page_video_play_layout).performClick();
        // Without VIP the tap opens the update-VIP dialog, with this title, and starts nothing.
        assertEquals(page.getString(R.string.only_vip_can_watch_auth_video), HomePageSupport.title(page, "updateVIPDialog"));
        assertNull("nothing bought, nothing played", shadowOf(page).getNextStartedActivity());
        HomePageSupport.pick(page, "updateVIPDialog", 0);
        assertEquals(VIPAuthActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Her verification video, uploaded and verified, for arranging; returns its file name. */
    private String verifiedVideo(TestAccounts.Account her) {
        // Buys the video verification first, then uploads the photo and the video and submits the
        // pair by their file names.
        StoreVideoAPI.getInstance(context).buy();
        StoreVideoUploadMethodParams params = new StoreVideoUploadMethodParams();
        params.fk_fname = HomePageSupport.upload(context, EUploadFileCode.VIDEO_VERIFY_PHOTO);
        params.fk_fvideo = HomePageSupport.upload(context, EUploadFileCode.VIDEO_VERIFY_VIDEO);
        StoreVideoUploadAPI.getInstance(context).upload(params);
        // Status 3 approves it, the status VerificationTest shows as auth_success.
        TestAccounts.standin("/standin/admin/verify?uid=" + her.uid + "&key=video_verify&status=3");
        return params.fk_fvideo;
    }

    /** Her home page, once its details are shown. */
    private UserTimeLineActivity open(TestAccounts.Account her) {
        UserTimeLineActivity page = HomePageSupport.openHomePage(context, her);
        View frame = page.findViewById(R.id.user_stuff_page_video_play_layout);
        // The frame gets its listener only once her details load, so an earlier tap would do
        // nothing.
        AppTestSupport.waitFor("her video", 20, () -> frame.getVisibility() == View.VISIBLE && frame.hasOnClickListeners());
        return page;
    }
}
