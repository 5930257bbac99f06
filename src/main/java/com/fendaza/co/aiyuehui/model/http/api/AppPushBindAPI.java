/*
 * Registers push identifiers with app/push/bind.json. bind posts app_id, channel_id and user_id
 * from PushBindMethodParams, each only when non-null. The reply is passed to parseResponse and the
 * result is discarded, and doParse here reads nothing and returns null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PushBindMethodParams;

import org.json.JSONObject;

/**
 * **************************************
 * push绑定
 * **************************************
 */
public class AppPushBindAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "app/push/bind.json";

    private static AppPushBindAPI instance;

    /**
     * 构造器，私有单例
     *
     * @param mContext
     */
    private AppPushBindAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static AppPushBindAPI getInstance(Context mContext) {
        // Shared lazy instance; stays null until a non-null Context is passed.
        if (instance == null && mContext != null) {
            instance = new AppPushBindAPI(mContext);
        }
        return instance;
    }

    /**
     * bind
     */
    public void bind(PushBindMethodParams params) {
        // bind returns nothing, so the caller learns neither success nor failure from it.
        String response = requestPost(params, true);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootobj, T params) {
        if (rootobj != null && params != null) {
            PushBindMethodParams item = (PushBindMethodParams) params;
            try {
                if (item.app_id != null)
                    rootobj.put("app_id", item.app_id);
                if (item.channel_id != null)
                    rootobj.put("channel_id", item.channel_id);
                if (item.user_id != null)
                    rootobj.put("user_id", item.user_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootobj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        // The reply body is not read because there is no result to build.
        return null;
    }
}
