/*
 * Stand-in for the Umeng social share SDK: hands out one share controller per descriptor. The
 * stand-in talks to no platform: a share is logged and reported to the caller's listener as done
 * (onStart, then onComplete(platform, 200, entity) on the main thread).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one controller per descriptor in a static map, guarded by the synchronized factory. A
 * controller only keeps the last share text and image for its log line. Unlike the Umeng SDK,
 * postShare never opens a platform and never reports a failure.
 */
public class UMServiceFactory {

    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    /**
     * The same descriptor always gives the same controller.
     */
    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new SocialService(descriptor, type);
            services.put(descriptor, service);
        }
        return service;
    }

    private static class SocialService implements UMSocialService {

        private static final String TAG = "UMSocialService";

        private final String descriptor;
        private final RequestType type;
        private final SocializeConfig config = new SocializeConfig();
        private String shareContent;
        private UMImage shareMedia;

        SocialService(String descriptor, RequestType type) {
            this.descriptor = descriptor;
            this.type = type;
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareContent(String content) {
            this.shareContent = content;
        }

        @Override
        public void setShareMedia(UMImage image) {
            this.shareMedia = image;
        }

        @Override
        public void postShare(Context context, final SHARE_MEDIA platform,
                final SocializeListeners.SnsPostListener listener) {
            Log.d(TAG, descriptor + "/" + type + " share to " + platform + ": " + shareContent + " " + shareMedia);
            if (listener == null) {
                return;
            }
            listener.onStart();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, 200, new SocializeEntity());
                }
            });
        }
    }
}
