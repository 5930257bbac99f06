/*
 * Robolectric tests of the home screen shown after start-up with a signed-in account. They cover
 * the left menu header's coin and free-invite figures, page switching from both menus with the
 * back key's open-menu-then-leave order, and reloading after a failed profile load. Each test
 * starts from TestAccounts.resetApp and signs up an account. It then drives MainActivity with
 * clicks, synthetic touch and key events, and AppTestSupport waits. The static helpers are
 * package-visible so other tests can reuse the pull, row search, relayout and dialog-pick steps.
 */
package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.controller.activity.IndexActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.fragment.MainPageFragment;
import com.fendaza.co.aiyuehui.controller.fragment.MyTimeLineFragment;
import com.fendaza.co.aiyuehui.view.customeview.slidemenu.SlideMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen after start-up with a signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void freshApp() {
        // Runs before every test, so accounts, preferences and screens from one test do not carry
        // into the next.
        TestAccounts.resetApp();
    }

    /**
     * Starts the app at IndexActivity with the signed-in account, opens the MainActivity it starts
     * and lets the home page load.
     */
    static MainActivity openHome() {
        MainActivity main = AppTestSupport.openMain();
        // The 1500 passed to settle is the time openHome gives the home page to load before
        // handing the activity back.
        AppTestSupport.settle(1500);
        return main;
    }

    /** Pulls the list down from its top and lets go, as a finger does for pull-to-refresh. */
    static void pullToRefresh(ListView list) {
        // Every event shares down time t, and each event time is an offset from it, so the list
        // reads them as one unbroken drag.
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        // The finger goes down in the middle of the list's width, 5 pixels below its top, where a
        // pull-to-refresh starts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Moves land at y 5, 55, 105 … 605. That is thirteen steps of 50 pixels, each stamped t+y,
        // so the list sees a 600-pixel pull spread over 600 ms.
        for (int y = 5; y <= 605; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last move's spot, 95 ms after it, ends the gesture and lets the list act
        // on the pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 605, 0));
    }

    /**
     * Scrolls the list to the first row whose texts contain the given text and returns that row
     * as shown on screen (null if no row has it).
     */
    static View rowWith(ListView list, String text) {
        // The bound is inclusive: with 3 rows the loop selects rows 0, 1 and 2, then row 0 again.
        // With an empty adapter it still runs once, finds nothing and returns null.
        for (int i = 0; i <= list.getAdapter().getCount(); i++) {
            // After the last row the list goes back to its top, as found.
            list.setSelection(i < list.getAdapter().getCount() ? i : 0);
            // setSelection only asks for a new layout; relaying out here moves the children to the
            // new selection before they are read.
            relayout(list);
            // Only rows attached as children are searched, so a match is the view on screen and
            // not a fresh adapter view.
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (AppTestSupport.textsOf(row).contains(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Lays the view out again at its size now, as the next frame would. */
    static void relayout(View view) {
        // EXACTLY specs at the present width and height keep the view's size, so only its children
        // are placed again. A view never laid out has size 0 and stays at 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Taps item `position` of the app's list dialog shown under the fragment tag. */
    static void pickDialogItem(FragmentActivity activity, String tag, int position) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Names the tag when the dialog is absent, instead of failing later on a null.
        assertNotNull("dialog " + tag, dialog);
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.options_dialog_listview);
        // The clicked view is built fresh by the adapter, and the position is passed again as the
        // row id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    private static void pressBack(MainActivity main) {
        // A press is a down then an up, as a real key sends it; the test below relies on each pair
        // counting as one press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsCoinsThenFreeInvites() {
        TestAccounts.Account me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        // Sets the balance to 321 before the home screen loads, so the header reads that figure on
        // first show.
        TestAccounts.admin(me.uid, "money=321");
        MainActivity main = openHome();
        assertEquals(me.nick, text(main, R.id.left_menu_head_account_name));
        assertEquals("金币余额：", text(main, R.id.left_menu_head_gold_title_text));
        assertEquals("321", text(main, R.id.left_menu_head_gold_count_text));

        // The bean count changes only after the header has loaded, so it can appear only through a
        // refresh.
        TestAccounts.admin(me.uid, "bean=3");
        main.findViewById(R.id.module_mainpage_title_left_layout).performClick();
        // Opening the menu and pulling its list reloads the header. The wait, with a limit of 10,
        // lasts until the title has switched from the coin title to the free-invite one; only then
        // is the count 3 checked.
        pullToRefresh((ListView) main.findViewById(R.id.module_left_menu_list));
        AppTestSupport.waitFor("the free invites", 10,
                () -> text(main, R.id.left_menu_head_gold_title_text).equals("免费邀请次数："));
        assertEquals("3", text(main, R.id.left_menu_head_gold_count_text));
    }

    @Test
    public void menusSwitchPagesAndBackKeyOpensMenuThenLeaves() {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), 1);
        MainActivity main = openHome();
        SlideMenu menu = main.getSlideMenu();
        assertFalse(menu.isOpen());
        main.findViewById(R.id.module_mainpage_title_left_layout).performClick();
        assertTrue(menu.isOpen());
        main.findViewById(R.id.left_menu_head_account).performClick();
        // The 300 passed to settle lets the menu finish closing before isOpen is read.
        AppTestSupport.settle(300);
        assertFalse(menu.isOpen());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment_layout)
                instanceof MyTimeLineFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.module_right_menu_contacts).getVisibility());

        // With my timeline shown, the first back opens the menu and leaves the activity running.
        pressBack(main);
        assertTrue(menu.isOpen());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.left_menu_head_main_page).performClick();
        AppTestSupport.settle(600);
        assertFalse(menu.isOpen());
        assertEquals(View.VISIBLE, main.findViewById(R.id.module_right_menu_main).getVisibility());

        // With the main page shown, the first back opens the menu again and the second finishes
        // the activity.
        pressBack(main);
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutProfileExtraLoadsItAndOffersReloadOnError() {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.Account me = TestAccounts.signUp(app, 1);
        // The request's query names this uid, the path account/profile.json and code 10001. The
        // profile load MainActivity makes on its own therefore fails and raises the error dialog.
        TestAccounts.standin("/standin/admin/fail?uid=" + me.uid + "&path=account/profile.json&code=10001");
        AppTestSupport.hostConversationService();
        // As LoginActivity opens it when its profile load failed: no extra.
        Intent intent = new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity main = AppTestSupport.launch(intent);
        AppTestSupport.waitFor("the reload dialog", 10,
                () -> main.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
        // Item 0 of the error dialog retries the load. The test then expects the header to show
        // the nick and the main page fragment to be in place.
        pickDialogItem(main, "errorDialog", 0);
        AppTestSupport.waitFor("the header", 10, () -> me.nick.equals(text(main, R.id.left_menu_head_account_name)));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment_layout)
                instanceof MainPageFragment);
    }
}
