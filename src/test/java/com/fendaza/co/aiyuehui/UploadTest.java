/*
 * Drives the app's three picture uploads end to end under Robolectric: publishing a photo to the
 * album, changing the avatar and changing the home-page background. Each test signs up an account
 * and opens a screen. It then picks a source in the photo-type dialog, where item 1 starts the
 * camera and item 0 the gallery, and answers that request through takePhoto or chooseFromGallery.
 * The outcome is checked on screen and on the server: detail reads the user's record, and photoUrl
 * rebuilds the address a picture should load from.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.MyTimeLineActivity;
import com.fendaza.co.aiyuehui.controller.activity.PhotoSendActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;
import com.fendaza.co.aiyuehui.model.http.api.UserDetailAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.UserDetailModel;
import com.fendaza.co.aiyuehui.pojo.dto.UserDetailMethodParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Upload a photo to my album; change my avatar; change my home-page background.
 * Native graphics: the screens show the chosen picture with ImageView.setImageURI(file://...),
 * which Robolectric's legacy graphics cannot decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {
    /**
     * Application context, set after each reset and used for API calls, the cache directory and
     * preferences.
     */
    private Context context;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        context = RuntimeEnvironment.getApplication();
        // Installed before every test so chooseFromGallery can register picked files through
        // Gallery.add.
        Gallery.install();
    }

    @Test
    public void publishesATakenPhotoAndSeesItInMyAlbum() {
        TestAccounts.signUp(context, 1);
        AppTestSupport.startApp();
        PhotoSendActivity send = Robolectric.buildActivity(PhotoSendActivity.class).setup().get();

        // The picker opens at once; without a photo, submitting only asks for one.
        HomePageSupport.dialog(send, "getPhotoTypeDialog").dismiss();
        send.findViewById(R.id.module_activity_title_button_right).performClick();
        assertEquals(send.getString(R.string.add_photo_tips), ShadowToast.getTextOfLatestToast());

        // Tapping the photo area reopens the picker; item 1 starts the camera request that
        // takePhoto answers.
        send.findViewById(R.id.activity_photo_send_photo_layout).performClick();
        HomePageSupport.pick(send, "getPhotoTypeDialog", 1);
        takePhoto(send);
        ImageView chosen = send.findViewById(R.id.activity_photo_send_photo_img);
        // A drawable here shows that the file the camera wrote was decoded, which needs the native
        // graphics mode set on the class.
        assertNotNull("the chosen photo is shown", chosen.getDrawable());

        send.findViewById(R.id.module_activity_title_button_right).performClick();
        // Waits up to 20 for the send screen to start its next activity once the upload has gone
        // through.
        Intent next = AppTestSupport.waitForStarted(send, 20);
        assertEquals(send.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MyTimeLineActivity.class.getName(), next.getComponent().getClassName());

        MyTimeLineActivity mine = AppTestSupport.launch(HomePageSupport.delivered(next));
        GridView grid = mine.findViewById(R.id.user_photo_page_gridview);
        AppTestSupport.waitFor("my album", 20, () -> grid.getAdapter() != null);
        // Index 1 of the pager is the photos tab, so the timeline must open there after a publish.
        assertEquals("the photos tab", 1, ((ViewPager)
                mine.findViewById(R.id.user_home_three_tab_view_viewpager)).getCurrentItem());
        // One uploaded photo plus the trailing + cell makes 2 items, with the photo at position 0.
        assertEquals("the photo and the + cell", 2, grid.getAdapter().getCount());
        HomePageSupport.waitForPicture("uploaded photo",
                grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_photo_item_photo_img));
    }

    @Test
    public void addsAPhotoFromTheGalleryWithThePlusCell() {
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        // One photo is in the album before the page opens, so the grid holds that photo at 0 and
        // the + cell at 1.
        HomePageSupport.addAlbumPhoto(context);
        MainActivity main = MyHomePageTest.openMyHomePage();
        main.findViewById(R.id.user_home_three_tab_view_photo_layout).performClick();
        GridView grid = main.findViewById(R.id.user_photo_page_gridview);
        AppTestSupport.waitFor("my album", 20, () -> grid.getAdapter() != null);

        // Position 1 is the + cell here because the single existing photo takes position 0.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_photo_item_plus_img).performClick();
        // Item 0 of the photo-type dialog starts the gallery pick that chooseFromGallery answers.
        HomePageSupport.pick(main, "getPhotoTypeDialog", 0);
        chooseFromGallery(main);
        AppTestSupport.waitFor("uploaded", 20,
                () -> main.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // Two photos plus the + cell give 3, which shows the grid has reloaded with the new photo.
        AppTestSupport.waitFor("the album reloaded", 20, () -> grid.getAdapter().getCount() == 3);
        assertEquals(2, detail(me).photos.size());
    }

    @Test
    public void changesMyAvatarFromMyHomePage() {
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        MainActivity main = MyHomePageTest.openMyHomePage();
        ImageView avatar = main.findViewById(R.id.master_refresh_listview_head_avator_image);
        // The avatar gets its click listener only once the user's details have loaded, so an
        // earlier tap would do nothing.
        AppTestSupport.waitFor("my details", 20, () -> avatar.hasOnClickListeners());

        avatar.performClick();
        HomePageSupport.pick(main, "getPhotoTypeDialog", 1);
        takePhoto(main);
        // 1:1 crop to 640×640, then the cropped picture is shown at once and uploaded.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(640, crop.intent.getIntExtra("outputX", 0));
        // The cropped picture is written to the file named in EXTRA_OUTPUT, as a crop activity
        // would, before answering OK.
        HomePageSupport.writePicture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // fname stays null on the server until the avatar upload has been stored.
        AppTestSupport.waitFor("the new avatar on the server", 20, () -> detail(me).user.fname != null);
        // The avatar must load from the photo prefix, the new file name and the "!xs" suffix.
        HomePageSupport.waitForPicture("new avatar", avatar, photoUrl(detail(me).user.fname, "!xs"));
    }

    @Test
    public void changesMyBackgroundInSettings() {
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        MainActivity main = MyHomePageTest.openMyHomePage();
        View edit = main.findViewById(R.id.user_stuff_page_edit_tv);
        AppTestSupport.waitFor("my details", 20, () -> edit.hasOnClickListeners());
        edit.performClick();
        // The edit link starts the settings screen, which is then launched from the started
        // intent.
        SettingActivity settings = AppTestSupport.launch(HomePageSupport.delivered(AppTestSupport.waitForStarted(main, 5)));

        settings.findViewById(R.id.activity_user_setting_pageset_btn).performClick();
        HomePageSupport.pick(settings, "getPhotoTypeDialog", 0);
        chooseFromGallery(settings);

        // bg_fname becomes non-null once the background upload is stored.
        AppTestSupport.waitFor("the new background on the server", 20, () -> detail(me).user.bg_fname != null);
        // The background is checked against the "!l" form of its address, where the avatar used
        // "!xs".
        HomePageSupport.waitForPicture("new background", settings.findViewById(R.id.activity_user_background_image),
                photoUrl(detail(me).user.bg_fname, "!l"));
    }

    /** Plays the camera: writes the picture where the app asked it to save, and answers OK. */
    private static void takePhoto(Activity activity) {
        // Takes the request the screen started for a result, which must be an image-capture
        // intent.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real picture goes to the path the screen passed in EXTRA_OUTPUT, so it has something
        // to show or crop.
        HomePageSupport.writePicture(new File(output.getPath()));
        // Clearing the queue means any request the screen starts on receiving the result, such as
        // the avatar crop, is the next one a test reads.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Plays the gallery: answers the pick with a media URI whose file holds the picture. */
    private void chooseFromGallery(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture goes under the cache directory, and Gallery.add returns the media URI the
        // pick is answered with.
        File picked = HomePageSupport.writePicture(new File(context.getCacheDir(), "gallery/picked.png"));
        Intent chosen = new Intent().setData(Gallery.add(picked));
        // Cleared for the same reason as in takePhoto.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
    }

    /**
     * Reads the user's record straight from the server API, apart from any screen, to check what
     * an upload stored.
     */
    private UserDetailModel detail(TestAccounts.Account me) {
        UserDetailMethodParams params = new UserDetailMethodParams();
        params.uid = me.uid;
        return new UserDetailAPI(context).get(params);
    }

    private String photoUrl(String fname, String suffix) {
        // Joins the configured photo prefix, the file name and a size suffix; for fname "a1" and
        // suffix "!xs" the result is the prefix followed by "a1!xs".
        return ConfigPreference.getInstance(context).getPhotoPrefix() + fname + suffix;
    }
}
