/*
 * Robolectric tests of my own home page as opened from the left menu. They cover its details,
 * photos and date posts tabs, the rows that open other screens, the weekly video check prompt,
 * setting a photo as cover, deleting a photo and deleting a date post. Changes made through the
 * page are also checked on the server through UserDetailAPI, via detail and serverAlbum.
 * HomePageSupport sets up avatar and album photos, reads dialog titles, picks dialog items and
 * delivers started intents.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.IdentityAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.MemberLevelDescMaleActivity;
import com.fendaza.co.aiyuehui.controller.activity.MyTimeLineActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;
import com.fendaza.co.aiyuehui.controller.activity.VIPAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.VideoAuthActivity;
import com.fendaza.co.aiyuehui.model.http.api.DealCreateAPI;
import com.fendaza.co.aiyuehui.model.http.api.UserDetailAPI;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UserDetailModel;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UserDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EPostType;
import com.fendaza.co.aiyuehui.view.adapter.PhotosGridAdapter;
import com.fendaza.co.aiyuehui.view.adapter.UserPostsListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My own home page; set a photo as cover or delete it; delete one of my date posts. */
@RunWith(RobolectricTestRunner.class)
public class MyHomePageTest {
    /**
     * Set after resetApp in each test and used for sign-up, photo setup and the server lookups.
     */
    private Context context;

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsMyHomePageFromTheLeftMenu() {
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        // Avatar and one album photo are added before start-up, so the page loads with both.
        HomePageSupport.setAvatar(context);
        HomePageSupport.addAlbumPhoto(context);
        MainActivity main = openMyHomePage();

        TextView about = main.findViewById(R.id.user_stuff_page_profile_tv);
        // The details are filled by a load, so the text is awaited, with a limit of 20, before it
        // is checked.
        AppTestSupport.waitFor("my details", 20, () -> about.getText().length() > 0);
        assertTrue(about.getText().toString(), about.getText().toString().contains("28岁"));
        assertTrue(AppTestSupport.textsOf(main.findViewById(R.id.activity_time_line_title)).contains(me.nick));
        HomePageSupport.waitForPicture("my avatar", main.findViewById(R.id.master_refresh_listview_head_avator_image));
        // On my own page the camera icon over the avatar is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.aster_refresh_listview_head_avator_cameraimg).getVisibility());
        assertEquals(main.getString(R.string.no_heart_member),
                ((TextView) main.findViewById(R.id.user_stuff_page_member_level_name_tv)).getText().toString());

        main.findViewById(R.id.user_home_three_tab_view_photo_layout).performClick();
        GridView grid = main.findViewById(R.id.user_photo_page_gridview);
        // The grid holds each photo plus one trailing cell for adding; one photo gives 2.
        assertEquals("one photo and the + cell", 2, grid.getAdapter().getCount());
        View photo = grid.getAdapter().getView(0, null, grid);
        HomePageSupport.waitForPicture("my photo", photo.findViewById(R.id.grid_photo_item_photo_img));
        View plus = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, plus.findViewById(R.id.grid_photo_item_plus_img).getVisibility());

        main.findViewById(R.id.user_home_three_tab_view_dates_layout).performClick();
        assertTrue("my posts", ((ListView) main.findViewById(R.id.user_dates_page_listview)).getAdapter().getCount() > 0);

        // Back on the details tab, so its rows can be clicked.
        main.findViewById(R.id.user_home_three_tab_view_stuff_layout).performClick();
        assertOpens(main, R.id.user_stuff_page_edit_tv, SettingActivity.class);
        assertOpens(main, R.id.user_stuff_page_member_level_layout, MemberLevelDescMaleActivity.class);
        assertOpens(main, R.id.user_stuff_page_professionauth_layout, IdentityAuthActivity.class);
        assertOpens(main, R.id.user_stuff_page_vip_layout, VIPAuthActivity.class);
        assertOpens(main, R.id.user_stuff_page_video_layout, VideoAuthActivity.class);
    }

    /** Taps the view and checks the screen it opens, delivered as Android would. */
    private static void assertOpens(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        // The intent passes through HomePageSupport.delivered before its component is read.
        Intent next = HomePageSupport.delivered(AppTestSupport.waitForStarted(main, 5));
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void promptsAWomanToVerifyByVideoAtMostOnceAWeek() {
        TestAccounts.signUp(context, 2);
        MainActivity main = openMyHomePage();
        // The prompt shows on the first visit; item 0 of it leads to video verification.
        assertEquals(main.getString(R.string.you_can_video_auth), HomePageSupport.title(main, "videoAuthTipsDialog"));
        HomePageSupport.pick(main, "videoAuthTipsDialog", 0);
        assertEquals(VideoAuthActivity.class.getName(),
                HomePageSupport.delivered(AppTestSupport.waitForStarted(main, 5)).getComponent().getClassName());

        // A second timeline screen is built at once; after 500 given to settle it must not show
        // the prompt again.
        MyTimeLineActivity again = Robolectric.buildActivity(MyTimeLineActivity.class).setup().get();
        AppTestSupport.settle(500);
        assertNull("not again within a week", again.getSupportFragmentManager().findFragmentByTag("videoAuthTipsDialog"));
    }

    @Test
    public void setsAPhotoAsCoverThenDeletesIt() {
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        HomePageSupport.addAlbumPhoto(context);
        HomePageSupport.addAlbumPhoto(context);
        MainActivity main = openMyHomePage();
        main.findViewById(R.id.user_home_three_tab_view_photo_layout).performClick();
        GridView grid = main.findViewById(R.id.user_photo_page_gridview);
        AppTestSupport.waitFor("my album", 20, () -> grid.getAdapter() != null);
        PhotosGridAdapter album = (PhotosGridAdapter) grid.getAdapter();
        // The second photo's file name identifies it after the order changes.
        String second = album.getPhotos().get(1).fname;

        longPress(grid, 1);
        assertEquals(main.getString(R.string.picture), HomePageSupport.title(main, "moreDialogFragment"));
        HomePageSupport.pick(main, "moreDialogFragment", 0);
        // Moving it to the front happens on screen straight away, before the server answers.
        assertEquals("moved first at once", second, album.getPhotos().get(0).fname);
        // The cover label appears once the server confirms; afterwards the server album must list
        // the same photo first.
        AppTestSupport.waitFor("the cover label", 20, () -> ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.grid_photo_label_tv)).getText().toString().equals(main.getString(R.string.surface_img)));
        assertEquals(second, serverAlbum(me).get(0).fname);

        longPress(grid, 0);
        // Item 1 of the same menu deletes the cover photo.
        HomePageSupport.pick(main, "moreDialogFragment", 1);
        AppTestSupport.waitFor("deleted", 20,
                () -> main.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // One photo left plus the add cell gives 2 again. The server keeps one photo, which is not
        // the deleted one.
        assertEquals("one photo and the + cell", 2, grid.getAdapter().getCount());
        assertEquals(1, serverAlbum(me).size());
        assertFalse(second.equals(serverAlbum(me).get(0).fname));
    }

    @Test
    public void deletesOneOfMyDatePosts() {
        TestAccounts.Account me = TestAccounts.signUp(context, 1);
        // The balance of 5000 is set before a paid dinner date at price 300 is published.
        TestAccounts.admin(me.uid, "money=5000");
        DealCreateMethodParams date = new DealCreateMethodParams();
        date.action_type = EDealActionType.OM_DATE;
        date.date_price = 300;
        date.date_content_type = EDatingType.DINNER;
        assertNotNull("date published", DealCreateAPI.getInstance(context).create(date));
        MainActivity main = openMyHomePage();
        main.findViewById(R.id.user_home_three_tab_view_dates_layout).performClick();
        ListView dates = main.findViewById(R.id.user_dates_page_listview);
        AppTestSupport.waitFor("my posts", 20, () -> dates.getAdapter() != null);
        List<PostModel> posts = ((UserPostsListAdapter) dates.getAdapter()).mDataList;
        // Finds the first DATING_PAY post; with none, get runs past the list and throws, failing
        // the test.
        int row = 0;
        while (posts.get(row).type != EPostType.DATING_PAY) {
            row++;
        }
        // The count before deletion, so the list can be checked to shrink by exactly one.
        int shown = posts.size();

        // The more icon belongs to a fresh view of that row built by the adapter.
        dates.getAdapter().getView(row, null, dates).findViewById(R.id.module_user_posts_item_more_img).performClick();
        HomePageSupport.pick(main, "moreDialogFragment", 0);
        // The confirm dialog's title must start with the delete prompt; item 0 confirms it.
        assertTrue(HomePageSupport.title(main, "tipsDialog").startsWith("确定删除"));
        HomePageSupport.pick(main, "tipsDialog", 0);
        AppTestSupport.waitFor("deleted", 20,
                () -> main.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown - 1, dates.getAdapter().getCount());
        // None of the posts the server returns may be a DATING_PAY post.
        for (PostModel post : detail(me).dates) {
            assertFalse("gone on the server", post.type == EPostType.DATING_PAY);
        }
    }

    private void longPress(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_photo_item_photo_img).performLongClick();
        // The 100 given to settle lets the photo menu show before its title is read.
        AppTestSupport.settle(100);
    }

    private UserDetailModel detail(TestAccounts.Account me) {
        UserDetailMethodParams params = new UserDetailMethodParams();
        params.uid = me.uid;
        // Fetches the server's view of the account, independent of what the screen shows.
        return new UserDetailAPI(context).get(params);
    }

    private List<PhotoModel> serverAlbum(TestAccounts.Account me) {
        return detail(me).photos;
    }

    /** Starts the app with the signed-in account and taps "account" in the left menu. */
    static MainActivity openMyHomePage() {
        MainActivity main = AppTestSupport.openMain();
        ListView menu = main.findViewById(R.id.module_left_menu_list);
        // Position getHeaderViewsCount() is the first adapter item after the list's header views;
        // its account entry is clicked on a view the adapter builds fresh.
        View head = menu.getAdapter().getView(menu.getHeaderViewsCount(), null, menu);
        head.findViewById(R.id.left_menu_head_account).performClick();
        AppTestSupport.settle(200);
        return main;
    }
}
