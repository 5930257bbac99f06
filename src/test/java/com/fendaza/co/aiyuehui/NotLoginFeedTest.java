/*
 * Checks the signed-out feed. An author account is signed up and then logged off. The app is
 * started at IndexActivity and followed to NotLoginActivity. The feed is polled until a row with
 * the author's post appears. That row's nickname is checked, and tapping the row must start
 * RegistFirstActivity. TestAccounts.resetApp runs before the test, so every run starts from a
 * reset app.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.IndexActivity;
import com.fendaza.co.aiyuehui.controller.activity.NotLoginActivity;
import com.fendaza.co.aiyuehui.controller.activity.RegistFirstActivity;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.PostModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed without an account lists the posts the server holds; a tap leads to registration. */
@RunWith(RobolectricTestRunner.class)
public class NotLoginFeedTest {

    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void feedShowsServerPostsAndATapLeadsToRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.Account author = TestAccounts.signUp(app, 2);
        // Logging off after the sign-up is what the next assertions rely on: IndexActivity must
        // hand over to NotLoginActivity.
        UserPreferences.getInstance(app).logoff();

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = AppTestSupport.waitForStarted(index, 20);
        assertEquals(NotLoginActivity.class.getName(), next.getComponent().getClassName());
        NotLoginActivity notLogin = AppTestSupport.launch(next);

        ListView list = notLogin.findViewById(R.id.activity_main_page_posts_list1);
        // A one-element array lets the lambda given to waitFor record the row it found, because a
        // lambda cannot assign a local variable; -1 means not found yet.
        int[] row = {-1};
        AppTestSupport.waitFor("the author's post in the feed", 20, () -> {
            row[0] = positionOfPostBy(list.getAdapter(), author.uid);
            return row[0] >= 0;
        });
        // The row view is built straight from the adapter with no recycled view, so the check does
        // not depend on which rows are on screen.
        View item = list.getAdapter().getView(row[0], null, list);
        TextView name = item.findViewById(R.id.module_posts_list1_item_username);
        assertEquals(author.nick, name.getText().toString());

        list.performItemClick(item, row[0], list.getAdapter().getItemId(row[0]));
        Intent registration = AppTestSupport.waitForStarted(notLogin, 5);
        assertEquals(RegistFirstActivity.class.getName(), registration.getComponent().getClassName());
    }

    /**
     * Returns the first adapter position whose PostModel belongs to this uid, or -1. A null
     * adapter (list not filled yet), items of other types, and posts with no user or no userId are
     * skipped, so polling keeps going instead of failing. userId is unboxed only after its null
     * check.
     */
    private static int positionOfPostBy(ListAdapter adapter, int uid) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PostModel && ((PostModel) item).user != null
                    && ((PostModel) item).user.userId != null && ((PostModel) item).user.userId == uid) {
                return i;
            }
        }
        return -1;
    }
}
