/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update.UmengUpdateAgent): the update check is
 * only written to the Android log; there is no update server, so no new version is ever found.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    /**
     * false: check on any network, not only on Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /**
     * Background check for a newer APK. The stand-in has nothing to check against.
     */
    public static void silentUpdate(Context context) {
        Log.d(TAG, "silent update check for " + (context == null ? "null" : context.getPackageName())
                + (updateOnlyWifi ? " (Wi-Fi only)" : " (any network)") + ": no update");
    }
}
