/*
 * Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushMessageReceiver): the
 * base class of the app's push receiver. It receives the broadcasts that the stand-in PushManager
 * sends (action ACTION_RECEIVE, the kind of event in the extra EXTRA_METHOD) and hands each one to
 * the matching callback. The subclass must be declared in the manifest with an intent-filter for
 * ACTION_RECEIVE.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    static final String EXTRA_METHOD = "method";
    static final String METHOD_BIND = "method_bind";
    static final String METHOD_UNBIND = "method_unbind";
    static final String METHOD_MESSAGE = "method_message";
    static final String METHOD_NOTIFICATION_CLICKED = "method_notification_clicked";

    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_DESCRIPTION = "description";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    /** errorCode of a bind or unbind that went through. */
    static final int ERROR_NONE = 0;
    /** errorCode of a bind without an API key (or of a broadcast that carries no code). */
    static final int ERROR_NO_API_KEY = 1;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra(EXTRA_METHOD);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        if (METHOD_BIND.equals(method)) {
            onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
        } else if (METHOD_UNBIND.equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if (METHOD_MESSAGE.equals(method)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    /**
     * Result of PushManager.startWork. errorCode 0: bound, and appid / userId / channelId are the
     * ids the app server needs to push to this install.
     */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    /** Result of PushManager.stopWork. */
    public abstract void onUnbind(Context context, int errorCode, String requestId);

    /** A pass-through message. */
    public abstract void onMessage(Context context, String message, String customContentString);

    /** The user tapped a push notification. */
    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
