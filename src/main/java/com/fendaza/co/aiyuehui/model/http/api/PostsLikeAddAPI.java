/*
 * Likes a post or withdraws a like through one endpoint. It posts post_id plus an optional
 * is_cancel to the posts like add endpoint. like passes the reply through parseResponse and
 * discards it, and doParse returns null regardless. The same call does both actions: is_cancel
 * chooses between them.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostsLikeAddMethodParams;

import org.json.JSONObject;

/**
 * 喜欢和取消喜欢帖子接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class PostsLikeAddAPI extends BaseAPI {

    private static PostsLikeAddAPI instance;

    private final String APP_API_METHOD_URL = "posts/like/add.json";

    private PostsLikeAddAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context builds the shared instance. A null context before that returns
     * null.
     */
    public static PostsLikeAddAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PostsLikeAddAPI(context);
        }

        return instance;
    }

    /**
     * The parsed value is dropped, so success is not visible through the return value.
     */
    public void like(PostsLikeAddMethodParams methodParams) {
        //1. 访问网络
        String rawResponse = requestPost(methodParams, true);
        //2. 解析返回值
        parseResponse(rawResponse);
    }

    // 返回 API 的  URL 外链
    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    // 在发起请求之前，准备好 请求的 URL 上的数据
    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rawJSONParams, T methodParams) {
        if (rawJSONParams != null && methodParams != null) {
            // The cast is outside the try, so the wrong params type throws ClassCastException to
            // the caller.
            PostsLikeAddMethodParams methodParams_2 = (PostsLikeAddMethodParams) methodParams;

            try {
                if (methodParams_2.post_id != null) {
                    rawJSONParams.put("post_id", methodParams_2.post_id);
                }

                if (methodParams_2.is_cancel != null) {
                    // When is_cancel is null the key is left out, so the request carries no cancel
                    // flag.
                    rawJSONParams.put("is_cancel", methodParams_2.is_cancel);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rawJSONParams;
    }

    // 解析 API 返回的  JSON
    @Override
    protected <T> T doParse(JSONObject rawDataJSON) {
        // Returns null for every reply.
        return null;
    }

}
