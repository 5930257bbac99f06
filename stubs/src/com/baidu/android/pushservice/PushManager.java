/*
 * Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushManager). There is no
 * push server: startWork binds at once and tells the app's PushMessageReceiver through a broadcast
 * to its own package; the ids are derived from the API key and from an id made once per install
 * and kept in SharedPreferences, so the same install always gets the same ids. stopWork unbinds
 * the same way. No message or notification ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class PushManager {

    private static final String PREFS_NAME = "baidu_push_stand_in";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_ENABLED = "enabled";

    private PushManager() {
    }

    /**
     * Starts push for this install. loginType 0 means apiKey is the app's API key; a null or empty
     * key gives a failed bind (errorCode ERROR_NO_API_KEY, no ids).
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs(appContext);
        Intent intent = newIntent(appContext, PushMessageReceiver.METHOD_BIND);
        if (apiKey == null || apiKey.length() == 0) {
            prefs.edit().putBoolean(KEY_ENABLED, false).apply();
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, PushMessageReceiver.ERROR_NO_API_KEY);
        } else {
            String installId = installId(prefs);
            prefs.edit().putBoolean(KEY_ENABLED, true).apply();
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, PushMessageReceiver.ERROR_NONE);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, digits("app:" + apiKey, 7));
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, digits("user:" + apiKey + ":" + installId, 18));
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, digits("channel:" + installId, 19));
        }
        appContext.sendBroadcast(intent);
    }

    /**
     * Stops push; the receiver gets onUnbind.
     */
    public static void stopWork(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs(appContext).edit().putBoolean(KEY_ENABLED, false).apply();
        Intent intent = newIntent(appContext, PushMessageReceiver.METHOD_UNBIND);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, PushMessageReceiver.ERROR_NONE);
        appContext.sendBroadcast(intent);
    }

    /**
     * true between a successful startWork and the next stopWork.
     */
    public static boolean isPushEnabled(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return prefs(appContext).getBoolean(KEY_ENABLED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Intent newIntent(Context context, String method) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        return intent;
    }

    private static synchronized String installId(SharedPreferences prefs) {
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    /**
     * A decimal id of the given length (at most 20) taken from the SHA-1 of the seed.
     */
    private static String digits(String seed, int length) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length && i < hash.length; i++) {
            sb.append((hash[i] & 0xff) % 10);
        }
        if (sb.charAt(0) == '0') {
            sb.setCharAt(0, '1');
        }
        return sb.toString();
    }
}
