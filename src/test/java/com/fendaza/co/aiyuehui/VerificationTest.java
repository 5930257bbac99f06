/*
 * Exercises the verification flows end to end: video verification, ID verification paid in coins,
 * and profession verification by photo or by written remark. It also checks that the recording
 * screen recovers from a failed start. Verification screens are built with controllerFor so a test
 * can pause and resume them and make them read a status the server has changed through
 * TestAccounts. Recording goes through openRecorder, which registers cameras and a camcorder
 * profile and raises the preview surface; record then drives one take and reads the screen's
 * recorder by reflection. Photos come from pickPhoto, which answers the gallery pick with a JPEG
 * written by galleryPhoto.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.IdentityAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthSecondActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthThirdModelActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthThirdStudentActivity;
import com.fendaza.co.aiyuehui.controller.activity.RecordVideoActivity;
import com.fendaza.co.aiyuehui.controller.activity.UploadIdAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.UploadVideoAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.VideoAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Verifying oneself by video, by ID photo and by profession. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    @Before
    public void freshApp() {
        // Each test starts from a reset app and signs up its own account.
        TestAccounts.resetApp();
    }

    @Test
    public void videoVerificationRecordedUploadedAndEachStatusShown() throws Exception {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        // Built through a controller rather than launched, so the test can later pause and resume
        // the screen to reload its status.
        ActivityController<VideoAuthActivity> authScreen =
                controllerFor(StoreTest.openFromStore(R.id.store_activity_video_auth_button));
        VideoAuthActivity auth = authScreen.get();
        Button status = auth.findViewById(R.id.activity_auth_detail_operate_button);
        // A fresh account's button reads auth_now.
        waitForText(status, auth.getString(R.string.auth_now));

        status.performClick();
        // After the tap the upload screen is started and the status button changes to
        // auth_already_pay_tips.
        UploadVideoAuthActivity upload = AppTestSupport.launch(AppTestSupport.waitForStarted(auth, 20));
        waitForText(status, auth.getString(R.string.auth_already_pay_tips));

        upload.findViewById(R.id.activity_upload_video_auth_start_record_video_img).performClick();
        // The record button starts the recording screen; record plays it, and its result is handed
        // back as the upload screen's activity result.
        Intent recordIntent = shadowOf(upload).getNextStartedActivity();
        Intent recorded = record(recordIntent);
        shadowOf(upload).receiveResult(recordIntent, Activity.RESULT_OK, recorded);
        TextView videoStatus = upload.findViewById(R.id.activity_upload_video_auth_start_record_video_status_tv);
        // The returned video uploads without another tap; its status line shows upload_success
        // when done.
        waitForText(videoStatus, upload.getString(R.string.upload_success));

        upload.findViewById(R.id.activity_upload_video_auth_start_take_photo_img).performClick();
        pickPhoto(upload, "getPhotoTypeDialog");
        TextView photoStatus = upload.findViewById(R.id.activity_upload_video_auth_start_take_photo_status_tv);
        waitForText(photoStatus, upload.getString(R.string.upload_success));

        // Submit comes after both the video and the photo show upload_success; the upload screen
        // then finishes with a submit_success toast.
        upload.findViewById(R.id.activity_upload_video_auth_submit_btn).performClick();
        AppTestSupport.waitFor("the upload screen to close", 20, upload::isFinishing);
        assertEquals(upload.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        // Pause and resume make the auth screen read its status again, which is now waiting for
        // review.
        authScreen.pause().resume();
        waitForText(status, auth.getString(R.string.auth_waiting_verify));
        // The test expects status 4 on video_verify to show auth_fail and status 3 to show
        // auth_success.
        TestAccounts.standin("/standin/admin/verify?uid=" + me.uid + "&key=video_verify&status=4");
        authScreen.pause().resume();
        waitForText(status, auth.getString(R.string.auth_fail));
        TestAccounts.standin("/standin/admin/verify?uid=" + me.uid + "&key=video_verify&status=3");
        authScreen.pause().resume();
        waitForText(status, auth.getString(R.string.auth_success));
    }

    @Test
    public void idVerificationPaidWithCoinsAndPhotoSubmitted() throws Exception {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // Gives the account 500 coins before it pays.
        TestAccounts.admin(me.uid, "money=500");
        ActivityController<IdentityAuthActivity> authScreen =
                controllerFor(StoreTest.openFromStore(R.id.store_activity_vip_auth_button));
        IdentityAuthActivity auth = authScreen.get();
        Button status = auth.findViewById(R.id.activity_auth_detail_operate_button);
        waitForText(status, auth.getString(R.string.auth_now));

        status.performClick();
        // Confirms the payment dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(status, auth.getString(R.string.auth_already_pay_tips));
        // 500 coins less the fee leave 202, so the fee taken is 298.
        assertTrue(TestAccounts.standin("/standin/admin/user?uid=" + me.uid).contains("\"money\":202"));

        // Once paid, the same button opens the upload screen instead of the payment dialog.
        status.performClick();
        UploadIdAuthActivity upload = AppTestSupport.launch(AppTestSupport.waitForStarted(auth, 5));
        // The operate button opens the photo dialog that pickPhoto answers; the screen then
        // submits and finishes.
        upload.findViewById(R.id.activity_upload_idauth_operate_button).performClick();
        pickPhoto(upload, "getPhotoTypeDialog");
        AppTestSupport.waitFor("the upload screen to close", 20, upload::isFinishing);
        assertEquals(upload.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        authScreen.pause().resume();
        waitForText(status, auth.getString(R.string.auth_waiting_verify));
    }

    @Test
    public void professionVerificationByPhotoAndByRemark() throws Exception {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        // For an account signed up with 2, the store button that led to IdentityAuthActivity for
        // one signed up with 1 leads to the first profession screen.
        ProfessionAuthFirstActivity first = AppTestSupport.launch(StoreTest.openFromStore(R.id.store_activity_vip_auth_button));
        first.findViewById(R.id.activity_auth_detail_operate_button).performClick();
        // The second screen is kept as a controller so its three statuses can be reloaded later.
        ActivityController<ProfessionAuthSecondActivity> secondScreen = controllerFor(AppTestSupport.waitForStarted(first, 5));
        ProfessionAuthSecondActivity second = secondScreen.get();
        TextView student = second.findViewById(R.id.activity_profession_auth_second_authstatus1);
        TextView model = second.findViewById(R.id.activity_profession_auth_second_authstatus2);
        TextView officeLady = second.findViewById(R.id.activity_profession_auth_second_authstatus3);
        // The three status labels appear only once the screen has loaded the statuses.
        AppTestSupport.waitFor("the three statuses", 20, () -> student.isShown() && model.isShown() && officeLady.isShown());

        second.findViewById(R.id.activity_profession_auth_second_student_auth_layout).performClick();
        ProfessionAuthThirdStudentActivity studentScreen = AppTestSupport.launch(AppTestSupport.waitForStarted(second, 20));
        studentScreen.findViewById(R.id.activity_profession_auth_third_pic_operate_btn).performClick();
        // A photo is all the student verification needs; its screen closes once the photo is sent.
        pickPhoto(studentScreen, "getPhotoTypeDialog");
        AppTestSupport.waitFor("the student screen to close", 20, studentScreen::isFinishing);

        second.findViewById(R.id.activity_profession_auth_second_model_auth_layout).performClick();
        ProfessionAuthThirdModelActivity modelScreen = AppTestSupport.launch(AppTestSupport.waitForStarted(second, 20));
        EditText remark = modelScreen.findViewById(R.id.activity_profession_auth_third_form_remark_et);
        View ok = modelScreen.findViewById(R.id.activity_profession_auth_third_form_okbtn);
        // A remark of spaces only counts as empty and gets content_cannot_null as its field error.
        remark.setText("  ");
        ok.performClick();
        assertEquals(modelScreen.getString(R.string.content_cannot_null), remark.getError().toString());
        // A non-blank remark is accepted, and the model screen closes with submit_success.
        remark.setText("平面模特，三年经验");
        ok.performClick();
        AppTestSupport.waitFor("the model screen to close", 20, modelScreen::isFinishing);
        assertEquals(modelScreen.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        // Status 4 on white_collar_verify marks the third kind failed, while the student and model
        // requests still show as waiting.
        TestAccounts.standin("/standin/admin/verify?uid=" + me.uid + "&key=white_collar_verify&status=4");
        secondScreen.pause().resume();
        waitForText(student, second.getString(R.string.auth_waiting_verify_2));
        waitForText(model, second.getString(R.string.auth_waiting_verify_2));
        waitForText(officeLady, second.getString(R.string.auth_fail_2));
        // Status 3 on student_verify turns the student label into already_auth.
        TestAccounts.standin("/standin/admin/verify?uid=" + me.uid + "&key=student_verify&status=3");
        secondScreen.pause().resume();
        waitForText(student, second.getString(R.string.already_auth));
    }

    @Test
    @Config(shadows = StartFailsOnce.class)
    public void failedStartOrPauseInMidRecordingLeavesStartReadyForAnotherTake() throws Exception {
        ActivityController<RecordVideoActivity> controller =
                openRecorder(new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class));
        RecordVideoActivity screen = controller.get();
        View start = screen.findViewById(R.id.activity_record_video_start_tv);
        // Arms StartFailsOnce so the next MediaRecorder.start throws once.
        StartFailsOnce.fail = true;
        start.performClick();
        // The failed start must show this literal error toast, leave no recorder behind and keep
        // start visible for another try.
        assertEquals("准备录制出错， 多次出错后请更换录制设备", ShadowToast.getTextOfLatestToast());
        assertNull(recorderOf(screen));
        assertEquals(View.VISIBLE, start.getVisibility());

        // The second tap starts recording, so the start button hides.
        start.performClick();
        assertEquals(View.GONE, start.getVisibility());
        // Pausing in mid-recording must bring start back.
        controller.pause();
        assertEquals(View.VISIBLE, start.getVisibility());
        // The surface goes away and the activity stops and restarts, as when the screen is left
        // and returned to; the surface is raised again before resume.
        surface(screen, false);
        controller.stop().restart();
        surface(screen, true);
        controller.resume();
        // After the round trip a new take must start, with the recorder in the recording state.
        start.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorderOf(screen)).getState());
        assertEquals(View.GONE, start.getVisibility());
    }

    /**
     * Loads the activity class named by the intent's component and builds it with that same intent
     * so its extras reach it; an unknown name throws ClassNotFoundException.
     */
    private static <T extends Activity> ActivityController<T> controllerFor(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void waitForText(TextView view, String text) {
        // Waits up to 20 for the exact text, using the quoted text as the wait's label.
        AppTestSupport.waitFor("\"" + text + "\"", 20, () -> text.equals(view.getText().toString()));
    }

    /**
     * Records on the recording screen with a front and a back camera: the surface comes up, start
     * is tapped, the recorder writes its file and reaches its 5 s limit, OK is tapped. Returns the
     * screen's result.
     */
    private static Intent record(Intent recordIntent) throws Exception {
        RecordVideoActivity screen = openRecorder(recordIntent).get();
        // Starting the take creates the recorder that recorderOf reads next.
        screen.findViewById(R.id.activity_record_video_start_tv).performClick();

        MediaRecorder recorder = recorderOf(screen);
        // The output path gets 4096 bytes, so the screen has a non-empty file to return.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), new byte[4096]);
        // Firing the max-duration info through the listener the screen registered ends the take,
        // as reaching its time limit would.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        screen.findViewById(R.id.activity_record_video_ok_btn).performClick();
        // OK must finish the screen, and its result intent carries the recording back to the
        // caller.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    /** The recording screen with a front and a back camera, its preview surface up. */
    private static ActivityController<RecordVideoActivity> openRecorder(Intent recordIntent) {
        // Camera 0 faces back and camera 1 front, so the screen finds both.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // A high-quality profile for camera 0: MPEG-4 with H.264 video at 640×480, 30 fps and
        // 2,000,000 bps, and mono AAC audio at 96,000 bps and 44,100 Hz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC,
                        96000, 44100, 1));

        // setup takes the screen through create, start and resume before the surface is raised.
        ActivityController<RecordVideoActivity> controller = Robolectric.buildActivity(RecordVideoActivity.class, recordIntent).setup();
        surface(controller.get(), true);
        return controller;
    }

    /** Tells the recording screen that its preview surface came up or went away. */
    private static void surface(RecordVideoActivity screen, boolean up) {
        SurfaceView preview = screen.findViewById(R.id.activity_record_video_preview_sv);
        SurfaceHolder holder = preview.getHolder();
        // Calls every callback the screen registered on Robolectric's surface holder, as the
        // platform would.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            if (up) {
                callback.surfaceCreated(holder);
                // After creation the surface is reported as format 0, 480 wide and 640 high.
                callback.surfaceChanged(holder, 0, 480, 640);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static MediaRecorder recorderOf(RecordVideoActivity screen) throws Exception {
        // The recorder sits in the private field mMediaRecorder and is read by reflection; after a
        // failed start the test expects it to be null.
        Field field = RecordVideoActivity.class.getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(screen);
    }

    /** A recorder whose start fails once, as a device's can, with a plain runtime exception. */
    @Implements(MediaRecorder.class)
    public static class StartFailsOnce extends ShadowMediaRecorder {
        /**
         * Static so a test can arm it before the click; it is cleared before the throw, so each
         * arming fails exactly one start.
         */
        static boolean fail;

        @Implementation
        @Override
        protected void start() {
            if (fail) {
                fail = false;
                throw new RuntimeException("start failed");
            }
            // Every start after that behaves as Robolectric's own recorder does.
            super.start();
        }
    }

    /**
     * Picks "local album" in the screen's photo dialog and answers the gallery request with a
     * photo the gallery holds.
     */
    static void pickPhoto(FragmentActivity screen, String dialogTag) throws Exception {
        // The dialog fragment appears asynchronously, so this waits up to 5 for it under the given
        // tag.
        AppTestSupport.waitFor("the photo dialog", 5,
                () -> screen.getSupportFragmentManager().findFragmentByTag(dialogTag) != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(dialogTag);
        ListView items = dialog.getDialog().findViewById(R.id.options_dialog_listview);
        // Clicks the first row, the local-album option, which starts the gallery pick.
        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the pick with the media URI of a freshly written photo.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPhoto(screen)));
    }

    /** A photo put in the stand-in gallery. */
    private static Uri galleryPhoto(Context context) throws Exception {
        // Installed on every call so the gallery is ready even in a test that never installed it.
        Gallery.install();
        // nanoTime keeps each call's file distinct, since one test can pick several photos.
        File file = new File(context.getCacheDir(), "gallery" + System.nanoTime() + ".jpg");
        // A 64 by 48 bitmap filled with one colour and saved as JPEG at quality 90.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Gallery.add returns the URI the pick result carries.
        return Gallery.add(file);
    }
}
