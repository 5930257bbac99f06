/*
 * Robolectric tests of inviting friends. The right menu's invite row passes the stored share data
 * to InviteFriendsActivity, and that screen fetches the data itself when none is stored. Both
 * tests end by tapping the invite button and waiting for the success toast that ShadowToast
 * records.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fendaza.co.aiyuehui.controller.activity.InviteFriendsActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.ShareDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends shares the server's share data to WeChat and reports success. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void inviteRowSharesServerLinkAndShowsSuccess() {
        final Context context = RuntimeEnvironment.getApplication();
        TestAccounts.Account account = TestAccounts.signUp(context, 1);
        MainActivity main = AppTestSupport.openMain();
        // The share data is stored in the background after start-up. The row is tapped only once
        // UserPreferences holds a src_url, with a limit of 15.
        AppTestSupport.waitFor("the share data of sns/action.json", 15,
                () -> UserPreferences.getInstance(context).getShareData().src_url != null);

        main.findViewById(R.id.module_right_menu_contacts_invite_layout).performClick();
        // The started intent is read before launch so its serialized share data can be checked;
        // the link must carry the signed-in uid.
        Intent next = AppTestSupport.waitForStarted(main, 10);
        ShareDataModel shared = (ShareDataModel) next.getSerializableExtra("shareDataModel");
        assertTrue(shared.src_url, shared.src_url.contains("uid=" + account.uid));
        // launch turns the recorded intent into a live activity so its button can be tapped.
        InviteFriendsActivity invite = AppTestSupport.launch(next);

        invite.findViewById(R.id.module_invite_friend_earn_gold_ok_btn).performClick();
        // The wait lasts until any toast appears; the text check follows, so a wrong message fails
        // the assertion rather than timing out.
        AppTestSupport.waitFor("the share outcome", 10, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoredShareDataTheScreenFetchesIt() {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 2);
        // Only create runs, so the state before any fetch is visible: a blank button and the
        // progress indicator shown.
        ActivityController<InviteFriendsActivity> controller = Robolectric.buildActivity(InviteFriendsActivity.class).create();
        InviteFriendsActivity invite = controller.get();
        final Button button = (Button) invite.findViewById(R.id.module_invite_friend_earn_gold_ok_btn);
        assertEquals("", button.getText().toString());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.module_invite_friend_earn_gold_progress).getVisibility());
        // Start and resume let the screen go on. When the data arrives the button gets a label,
        // which the wait below polls for.
        controller.start().resume();

        AppTestSupport.waitFor("the share data", 10, () -> button.getText().length() > 0);
        assertEquals("立即邀请", button.getText().toString());
        button.performClick();
        AppTestSupport.waitFor("the share outcome", 10, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
