package com.fendaza.co.aiyuehui;

import android.app.Activity;
import android.content.Intent;

import com.fendaza.co.aiyuehui.controller.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: Robolectric, its host, launches IndexActivity, follows the screen it
 * leaves for, and prints what that screen shows. Run by the README's start command only (its name
 * is not a test name that surefire picks up by itself).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = AppTestSupport.waitForStarted(screen, 30);
        screen = AppTestSupport.launch(next);
        AppTestSupport.settle(3000);
        System.out.println("=== The app shows " + screen.getClass().getSimpleName() + " ===");
        System.out.println(AppTestSupport.textsOf(screen.getWindow().getDecorView()));
    }
}
