package com.fendaza.co.aiyuehui.common.tools;

import android.util.Log;

/**
 * Debug output. Set DEBUG to false for release builds to silence it.
 */
public class LogUtils {

    private static final boolean DEBUG = true;
    private static final String TAG = "aiyuehui";

    public static void SystemOut(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
