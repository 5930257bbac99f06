/*
 * Stand-in for the Umeng social share SDK: the share controller that
 * UMServiceFactory.getUMSocialService returns.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

    SocializeConfig getConfig();

    void setShareContent(String content);

    void setShareMedia(UMImage image);

    /**
     * Shares the content and media set before to one platform; the outcome goes to the listener.
     */
    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
