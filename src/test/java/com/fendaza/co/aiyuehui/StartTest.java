package com.fendaza.co.aiyuehui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fendaza.co.aiyuehui.controller.activity.IndexActivity;
import com.fendaza.co.aiyuehui.controller.activity.NotLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher with no stored account leaves for the not-logged-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void freshApp() {
        TestAccounts.resetApp();
    }

    @Test
    public void withoutAccountReachesNotLogin() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = AppTestSupport.waitForStarted(index, 20);
        assertEquals(NotLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
