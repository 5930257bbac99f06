/*
 * Stand-in for the Umeng social share SDK: the WeChat handler made by
 * SocializeConfig.supportWXPlatform (app id, link to open, message title).
 */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMWXHandler extends UMSsoHandler {

    private final String appId;
    private final String contentUrl;
    private String title;

    public UMWXHandler(Context context, String appId, String contentUrl) {
        this.appId = appId;
        this.contentUrl = contentUrl;
    }

    public UMWXHandler setWXTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d("UMWXHandler", "WeChat " + appId + " (" + title + ", " + contentUrl + ") sso result " + resultCode);
    }
}
