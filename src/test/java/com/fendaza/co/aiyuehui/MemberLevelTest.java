/*
 * Robolectric tests of the member level page, reached from my home page's level row. The account's
 * level is set on the server first, then openLevelPage walks from MainActivity's left menu to that
 * row and checks which level activity its intent names. Each test checks the rows shown for that
 * level and the screens its links start. follow and assertShown keep those checks short.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.MemberLevelDescFemaleActivity;
import com.fendaza.co.aiyuehui.controller.activity.MemberLevelDescMaleActivity;
import com.fendaza.co.aiyuehui.controller.activity.PayTypeChoiceActivity;
import com.fendaza.co.aiyuehui.controller.activity.PhotoSendActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.co.aiyuehui.controller.activity.VideoAuthActivity;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member level page, opened from my home page's level row, and its links. */
@RunWith(RobolectricTestRunner.class)
public class MemberLevelTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void manSeesHisLevelAndTopsUpFromIt() {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // At level 1 the no-heart "you are" row is hidden. The obtained-no-heart, you-are-one and
        // both upgrade rows are shown.
        TestAccounts.admin(me.uid, "level=1");
        MemberLevelDescMaleActivity page = AppTestSupport.launch(openLevelPage(MemberLevelDescMaleActivity.class));

        assertTrue(AppTestSupport.textsOf(page.findViewById(R.id.member_level_right_desc_male_title))
                .contains(page.getString(R.string.member_level_and_right)));
        assertEquals(View.GONE, page.findViewById(R.id.member_level_right_desc_male_you_are_none_heart).getVisibility());
        assertShown(page, R.id.member_level_right_desc_male_obtained_none_heart);
        assertShown(page, R.id.member_level_right_desc_male_you_are_one_heart);
        assertShown(page, R.id.member_level_right_desc_male_upgrade_two_heart);
        assertShown(page, R.id.member_level_right_desc_male_upgrade_three_heart);

        // The top-up row must open payment choice carrying this featureId extra.
        page.findViewById(R.id.member_level_right_desc_male_top_up_698).performClick();
        Intent pay = AppTestSupport.waitForStarted(page, 5);
        assertEquals(PayTypeChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("co.fendaza.spoil.coins_l2", pay.getStringExtra("featureId"));
    }

    @Test
    public void womanSeesHerLevelAndItsLinks() {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        // Set before start-up so the level page reflects level 2.
        TestAccounts.admin(me.uid, "level=2");
        MemberLevelDescFemaleActivity page = AppTestSupport.launch(openLevelPage(MemberLevelDescFemaleActivity.class));

        assertShown(page, R.id.member_level_right_desc_female_obtained_one_heart);
        assertShown(page, R.id.member_level_right_desc_female_you_are_two_heart);
        assertShown(page, R.id.member_level_right_desc_female_upgrade_three_heart);

        assertEquals(PhotoSendActivity.class.getName(), follow(page, R.id.member_level_right_desc_female_upload_photo));
        // The video link hands over my profile as an extra, whose uid must be this account's.
        page.findViewById(R.id.member_level_right_desc_female_video_auth).performClick();
        Intent video = AppTestSupport.waitForStarted(page, 5);
        assertEquals(VideoAuthActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(me.uid, ((UserProfileModel) video.getSerializableExtra("userProfileModel")).user.userId.intValue());
        // Both profession rows lead to the same first step.
        assertEquals(ProfessionAuthFirstActivity.class.getName(),
                follow(page, R.id.member_level_right_desc_female_profession_auth_1));
        assertEquals(ProfessionAuthFirstActivity.class.getName(),
                follow(page, R.id.member_level_right_desc_female_profession_auth_2));
    }

    /** Starts the app, opens my home page from the left menu and taps its member level row. */
    private static Intent openLevelPage(Class<? extends Activity> expected) {
        MainActivity main = AppTestSupport.openMain();
        // The account entry of the left menu header opens my home page in MainActivity.
        main.findViewById(R.id.left_menu_head_account).performClick();
        AppTestSupport.settle(200);
        View row = main.findViewById(R.id.user_stuff_page_member_level_layout);
        // The level row is filled by a load, so it is clicked only once shown, with a limit of 20.
        AppTestSupport.waitFor("my details", 20, row::isShown);
        row.performClick();
        Intent page = AppTestSupport.waitForStarted(main, 5);
        // The page opened must match the expected class, so a man's and a woman's page are told
        // apart here.
        assertEquals(expected.getName(), page.getComponent().getClassName());
        return page;
    }

    private static String follow(Activity page, int link) {
        page.findViewById(link).performClick();
        // Each click records its own started intent; reading it here keeps the next link's intent
        // from being mixed up with this one.
        return AppTestSupport.waitForStarted(page, 5).getComponent().getClassName();
    }

    private static void assertShown(Activity page, int id) {
        assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
    }
}
