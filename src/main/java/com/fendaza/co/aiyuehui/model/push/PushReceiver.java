/*
 * Receives Baidu push callbacks and passes the result of a successful bind to the app's server.
 * onBind is the only callback that acts. It copies the three ids into a new PushBindMethodParams
 * and hands the request to the shared executor, so onBind returns without waiting for the network.
 * Unbind, message and notification-click callbacks only log their arguments.
 */
package com.fendaza.co.aiyuehui.model.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.model.http.api.AppPushBindAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PushBindMethodParams;

/**
 * **************************************
 * 百度push接收器
 * **************************************
 * startWork 绑定成功后把 app_id、user_id、channel_id 交给服务器(app/push/bind.json)，
 * 服务器才能向本机推送。其它回调只打印日志。
 */
public class PushReceiver extends PushMessageReceiver {

    /**
     * errorCode 0 is a successful bind. The ids are sent from the shared thread pool, because
     * the request must stay off the UI thread.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId) {
        LogUtils.SystemOut(" baidu push onBind errorCode = " + errorCode + " appid = " + appid
                + " userId = " + userId + " channelId = " + channelId + " requestId = " + requestId);
        if (errorCode != 0) {
            return;
        }
        // The runnable runs later on a pool thread, after onBind has returned, so it holds the
        // application context rather than the receiver's.
        final Context appContext = context.getApplicationContext();
        final PushBindMethodParams params = new PushBindMethodParams();
        params.app_id = appid;
        params.user_id = userId;
        params.channel_id = channelId;
        // execute returns at once. Any failure of bind happens on the pool thread and nothing
        // reports it back to this receiver.
        ExecutorHelper.getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                // 绑定结果没有返回值
                AppPushBindAPI.getInstance(appContext).bind(params);
            }
        });
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        LogUtils.SystemOut(" baidu push onUnbind errorCode = " + errorCode + " requestId = " + requestId);
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        LogUtils.SystemOut(" baidu push onMessage message = " + message + " customContent = " + customContentString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description,
            String customContentString) {
        LogUtils.SystemOut(" baidu push onNotificationClicked title = " + title + " description = " + description
                + " customContent = " + customContentString);
    }
}
