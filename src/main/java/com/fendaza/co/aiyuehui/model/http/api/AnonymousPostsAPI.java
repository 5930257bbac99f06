/*
 * Loads a list of anonymous posts from posts/list/anonymous.json. get posts the
 * AnonymousPostsMethodParams with false as requestPost's second argument, as ConfigAPI does, where
 * the other calls here pass true. prepareAPIParams adds the caller's longitude and latitude plus a
 * fixed post type, and doParse converts the "posts" array through PostModelParserUtil.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.PostModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.AnonymousPostsMethodParams;

import java.util.List;

import org.json.JSONObject;

/**
 * **************************************
 * 匿名广播
 * **************************************
 */
public class AnonymousPostsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "posts/list/anonymous.json";

    private static AnonymousPostsAPI instance;

    /**
     * 构造器，私有单例
     *
     * @param mContext
     */
    private AnonymousPostsAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static AnonymousPostsAPI getInstance(Context mContext) {
        if (instance == null && mContext != null) {
            instance = new AnonymousPostsAPI(mContext);
        }
        return instance;
    }

    /**
     * get posts
     *
     * @return List<PostModel>
     */
    public List<PostModel> get(AnonymousPostsMethodParams params) {
        String response = requestPost(params, false);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootobj, T params) {
        if (rootobj != null && params != null) {
            AnonymousPostsMethodParams item = (AnonymousPostsMethodParams) params;
            try {
                // lng and lat are sent only when set, so a caller without coordinates still gets a
                // request, just without those keys.
                if (item.lng != null)
                    rootobj.put("lng", item.lng);
                if (item.lat != null)
                    rootobj.put("lat", item.lat);
                // post_type is fixed at 6 on every call, whatever the params object holds.
                rootobj.put("post_type", 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootobj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        List<PostModel> result = null;
        if (jObj != null) {
            try {
                // A missing posts key, a value that is not an array or a parser failure all give
                // null rather than an empty list, so callers have to check for null.
                if (jObj.has("posts")) {
                    result = PostModelParserUtil.parse(jObj.getJSONArray("posts"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) result;
    }
}
