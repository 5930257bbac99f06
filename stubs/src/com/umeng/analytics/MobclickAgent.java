/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the app's session and
 * page tracking calls are only written to the Android log. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean activityDurationTrack = true;

    private MobclickAgent() {
    }

    /**
     * false: activities are not timed by onResume/onPause, pages come only from onPageStart/onPageEnd.
     */
    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
        Log.d(TAG, "activity duration track = " + open);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "session resume " + name(context) + (activityDurationTrack ? " (timed)" : ""));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session pause " + name(context) + (activityDurationTrack ? " (timed)" : ""));
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
