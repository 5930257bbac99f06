package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.UserTimeLineActivity;
import com.fendaza.co.aiyuehui.controller.fragment.ListDialogFragment;
import com.fendaza.co.aiyuehui.model.http.RemoteConnHelper;
import com.fendaza.co.aiyuehui.model.http.api.PhotoAddAPI;
import com.fendaza.co.aiyuehui.model.http.api.SettingUpdateAPI;
import com.fendaza.co.aiyuehui.model.http.api.UploadServiceLicenseAPI;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UploadServiceLicenseModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsPhotoAddMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadServiceLicenseMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the home-page, photo and upload tests share: a real small picture, the current account's
 * uploads made through the app's own API classes (to arrange another user's album), the app's
 * list dialogs, and waiting for a picture from the stand-in to reach an ImageView.
 */
final class HomePageSupport {
    /** An 8×8 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4oRGFFTEMLQkAWChSgXZ/mz4AAAAASUVORK5CYII=");

    private HomePageSupport() {
    }

    /**
     * The intent as the started activity receives it from Android: refused when it carries file
     * descriptors (as the activity manager does), otherwise its extras marshalled through a Parcel.
     */
    static Intent delivered(Intent intent) {
        assertFalse("Android refuses intents carrying file descriptors", intent.hasFileDescriptors());
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(HomePageSupport.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** A user's home page as a notice or the chat opens it: a post holding only the user's id and name. */
    static UserTimeLineActivity openHomePage(Context context, TestAccounts.Account user) {
        PostModel post = new PostModel();
        post.user = new UserModel();
        post.user.userId = user.uid;
        post.user.name = user.nick;
        Intent intent = new Intent(context, UserTimeLineActivity.class).putExtra("postModel", post);
        return Robolectric.buildActivity(UserTimeLineActivity.class, delivered(intent)).setup().get();
    }

    /** Writes the small picture to the given file (e.g. where the camera was asked to save). */
    static File writePicture(File file) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), PNG);
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Uploads the picture for the current account as the app's upload task does and returns the file key. */
    static String upload(Context context, EUploadFileCode type) {
        try {
            UploadServiceLicenseMethodParams lp = new UploadServiceLicenseMethodParams();
            lp.action_type = type;
            UploadServiceLicenseModel license = UploadServiceLicenseAPI.getInstance(context).get(lp);
            assertNotNull("upload licence", license);
            Map<String, Object> form = new HashMap<String, Object>();
            form.put("policy", license.policy);
            form.put("signature", license.signature);
            File file = writePicture(new File(context.getCacheDir(), "arrange.png"));
            Map<String, File> files = Collections.singletonMap(license.file_key, file);
            String reply = RemoteConnHelper.getInstance().sendPostForMultipart(license.upload_url, form, files);
            return new JSONObject(reply).getString("file_key");
        } catch (Exception e) {
            throw new AssertionError("upload", e);
        }
    }

    /**
     * Adds a photo to the current account's album (without the screens), for arranging, and
     * returns its file name.
     */
    static String addAlbumPhoto(Context context) {
        PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
        params.file_key = upload(context, EUploadFileCode.UPLOAD_PHOTO);
        PostModel post = PhotoAddAPI.getInstance(context).add(params);
        assertNotNull("photo added", post);
        return post.fname;
    }

    /** Sets the current account's avatar (without the screens), for arranging. */
    static void setAvatar(Context context) {
        SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
        params.fk_fname = upload(context, EUploadFileCode.MODIFY_HEAD_PHOTO);
        SettingUpdateAPI.getInstance(context).update(params);
    }

    /** Sets the current account's home-page background (without the screens), for arranging. */
    static void setBackground(Context context) {
        SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
        params.fk_bg_fname = upload(context, EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND);
        SettingUpdateAPI.getInstance(context).update(params);
    }

    /** The app's list dialog shown under the tag. */
    static ListDialogFragment dialog(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        AppTestSupport.waitFor("dialog " + tag, 20,
                () -> fm.findFragmentByTag(tag) instanceof ListDialogFragment
                        && ((ListDialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        return (ListDialogFragment) fm.findFragmentByTag(tag);
    }

    /** The title of the app's list dialog under the tag. */
    static String title(FragmentActivity activity, String tag) {
        return ((TextView) dialog(activity, tag).getDialog().findViewById(R.id.options_dialog_title_tv)).getText().toString();
    }

    /** The items of the app's list dialog under the tag, one line each. */
    static String items(FragmentActivity activity, String tag) {
        return AppTestSupport.textsOf(dialog(activity, tag).getDialog().findViewById(R.id.options_dialog_listview));
    }

    /** Taps item position of the app's list dialog under the tag. */
    static void pick(FragmentActivity activity, String tag, int position) {
        ListView list = (ListView) dialog(activity, tag).getDialog().findViewById(R.id.options_dialog_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.settle(100);
    }

    /**
     * Waits until the view shows the 8×8 picture served back by the stand-in (decoded from the
     * download, not one of the app's placeholder resources, which are larger).
     */
    static void waitForPicture(String what, ImageView view) {
        try {
            AppTestSupport.waitFor(what + " picture", 20, () -> view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 8
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 8);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (showing " + view.getDrawable() + " for " + view.getTag() + ")", e);
        }
    }

    /** Waits until the view shows the 8×8 picture that ImageManager loaded from the given URL. */
    static void waitForPicture(String what, ImageView view, String url) {
        AppTestSupport.waitFor(what + " from " + url, 20, () -> url.equals(view.getTag()));
        waitForPicture(what, view);
    }
}
