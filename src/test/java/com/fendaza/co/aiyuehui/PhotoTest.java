/*
 * Exercises PreviewPageImgActivity, the full-screen photo viewer. It is reached from her home
 * page's photo grid, from her avatar, or opened directly with her uid and a photo name. Photos are
 * added right after her sign-up, then a viewer account signs up, and TestAccounts.admin raises its
 * level where a like must succeed. Likes are checked three ways: the like button's drawable
 * resource, the refusal toast, and the liked flag that PhotosListAPI reads from the server, polled
 * until it changes. The helpers at the end read texts and the like icon, and find the
 * ZoomImageView inside the pager.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.PreviewPageImgActivity;
import com.fendaza.co.aiyuehui.controller.activity.UserTimeLineActivity;
import com.fendaza.co.aiyuehui.model.http.api.PhotosListAPI;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoListMethodParams;
import com.fendaza.co.aiyuehui.view.customeview.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another user's photos full screen, liked and unliked; a user of level 0 is refused. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private Context context;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void browsesHerPhotosFromHerHomePageAndLikesOne() {
        TestAccounts.Account her = TestAccounts.signUp(context, 2);
        HomePageSupport.addAlbumPhoto(context);
        HomePageSupport.addAlbumPhoto(context);
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        // The like below depends on this. levelZeroMayNotLike makes the same kind of account
        // without it and gets the noheart_cannot_like toast.
        TestAccounts.admin(me.uid, "level=1");
        AppTestSupport.startApp();

        UserTimeLineActivity home = HomePageSupport.openHomePage(context, her);
        GridView grid = home.findViewById(R.id.user_photo_page_gridview);
        AppTestSupport.waitFor("her album", 20, () -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_photo_item_photo_img).performClick();

        // The started intent goes through HomePageSupport.delivered before it is read or launched.
        // The first PhotoModel's fname names the tapped photo for the server checks later.
        Intent shown = HomePageSupport.delivered(AppTestSupport.waitForStarted(home, 5));
        String tapped = shown.<PhotoModel>getParcelableArrayListExtra("photoModelList").get(0).fname;
        PreviewPageImgActivity preview = AppTestSupport.launch(shown);
        // Two album photos give a count of 2, and the current index is shown from 1: the first
        // page reads 1, and setCurrentItem(1) makes it read 2.
        assertEquals("2", text(preview, R.id.activity_preview_image_count));
        assertEquals("1", text(preview, R.id.activity_preview_image_currentindex));
        HomePageSupport.waitForPicture("full-screen photo", zoomView(preview.findViewById(R.id.activity_preview_image_viewpager)));
        // The icon changes to popup_liked as soon as the button is clicked, before the server has
        // confirmed; the server is polled separately afterwards.
        assertEquals(R.drawable.popup_like, likeIcon(preview));
        ViewPager pager = preview.findViewById(R.id.activity_preview_image_viewpager);
        pager.setCurrentItem(1);
        assertEquals("2", text(preview, R.id.activity_preview_image_currentindex));
        // Paging back to item 0 puts the tapped photo on screen again, so the like goes to the
        // photo whose name likedOnServer checks.
        pager.setCurrentItem(0);
        preview.findViewById(R.id.activity_preview_image_like_imgbtn).performClick();
        assertEquals(R.drawable.popup_liked, likeIcon(preview));
        AppTestSupport.waitFor("the like on the server", 20, () -> likedOnServer(her.uid, tapped));

        // The album as the feed opens it (her uid and the photo's name) shows it liked; unlike it.
        PreviewPageImgActivity album = openAlbum(her.uid, tapped);
        assertEquals(R.drawable.popup_liked, likeIcon(album));
        album.findViewById(R.id.activity_preview_image_like_imgbtn).performClick();
        assertEquals(R.drawable.popup_like, likeIcon(album));
        AppTestSupport.waitFor("the like gone from the server", 20, () -> !likedOnServer(her.uid, tapped));
    }

    @Test
    public void opensHerAvatarAloneFullScreen() {
        TestAccounts.Account her = TestAccounts.signUp(context, 2);
        HomePageSupport.setAvatar(context);
        TestAccounts.signUp(context, 1);
        AppTestSupport.startApp();
        UserTimeLineActivity home = HomePageSupport.openHomePage(context, her);
        View avatar = home.findViewById(R.id.master_refresh_listview_head_avator_image);
        AppTestSupport.waitFor("her details", 20, avatar::hasOnClickListeners);

        avatar.performClick();
        PreviewPageImgActivity alone = AppTestSupport.launch(HomePageSupport.delivered(AppTestSupport.waitForStarted(home, 5)));
        ZoomImageView picture = zoomView(alone.findViewById(R.id.activity_preview_image_viewpager));
        HomePageSupport.waitForPicture("full-screen avatar", picture);
        // A single avatar gives a count of 1, no like button and a top bar that starts invisible.
        assertEquals("1", text(alone, R.id.activity_preview_image_count));
        assertEquals(View.GONE, alone.findViewById(R.id.activity_preview_image_like_imgbtn).getVisibility());
        View bar = alone.findViewById(R.id.activity_preview_image_toplayout);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // A down and an up at the same point 50 ms apart form a tap on the picture, which must
        // make the top bar visible.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals("a tap shows the bar", View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void levelZeroMayNotLike() {
        TestAccounts.Account her = TestAccounts.signUp(context, 2);
        String photo = HomePageSupport.addAlbumPhoto(context);
        TestAccounts.signUp(context, 1);
        AppTestSupport.startApp();

        PreviewPageImgActivity album = openAlbum(her.uid, photo);
        album.findViewById(R.id.activity_preview_image_like_imgbtn).performClick();
        assertEquals(context.getString(R.string.noheart_cannot_like), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.popup_like, likeIcon(album));
    }

    private PreviewPageImgActivity openAlbum(int uid, String fname) {
        // Opens the viewer on its own from the userId and fName extras. It waits up to 20 seconds
        // for the progress bar to become GONE, taken here as the album having loaded.
        Intent intent = new Intent(context, PreviewPageImgActivity.class).putExtra("userId", uid).putExtra("fName", fname);
        PreviewPageImgActivity album = Robolectric.buildActivity(PreviewPageImgActivity.class, intent).setup().get();
        View loading = album.findViewById(R.id.activity_preview_image_progressbar);
        AppTestSupport.waitFor("the album", 20, () -> loading.getVisibility() == View.GONE);
        return album;
    }

    /** Whether the server holds my like of her photo (photos/list.json, read with the app's API class). */
    private boolean likedOnServer(int uid, String fname) {
        // The query is narrowed to one photo by file name, and the first result is read.
        // Boolean.TRUE.equals treats a null liked flag as not liked.
        PhotoListMethodParams params = new PhotoListMethodParams();
        params.uid = uid;
        params.fname = fname;
        return Boolean.TRUE.equals(PhotosListAPI.getInstance(context).getList(params).get(0).liked);
    }

    private static String text(PreviewPageImgActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int likeIcon(PreviewPageImgActivity activity) {
        ImageButton like = activity.findViewById(R.id.activity_preview_image_like_imgbtn);
        // The shadow records which drawable resource the button's image was created from, so tests
        // compare resource ids such as popup_like and popup_liked.
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search for the first ZoomImageView in the tree. It returns null when none is
     * attached yet, which is why callers wait for the picture. The ViewPager keeps its pages as
     * children, so a page's image is found inside it.
     */
    private static ZoomImageView zoomView(View view) {
        if (view instanceof ZoomImageView) {
            return (ZoomImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ZoomImageView found = zoomView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
