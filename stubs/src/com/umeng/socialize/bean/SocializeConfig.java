/*
 * Stand-in for the Umeng social share SDK: the per-controller platform settings returned by
 * UMSocialService.getConfig().
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> removedPlatforms = new ArrayList<SHARE_MEDIA>();

    /**
     * Registers WeChat with the app id and the link the shared message opens.
     */
    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        return new UMWXHandler(context, appId, contentUrl);
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        removedPlatforms.addAll(Arrays.asList(platforms));
    }

    /**
     * The stand-in starts no SSO screen, so no request code belongs to a handler: always null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
