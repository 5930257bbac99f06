/*
 * Deletes a post by posting where_id to the posts delete endpoint. delete runs requestPost and
 * then parseResponse and discards the parsed value. That value is null anyway, since doParse reads
 * no fields. Callers get the shared instance from getInstance.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostsDeleteMethodParams;

import org.json.JSONObject;

/**
 * 删除帖子接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class PostsDeleteAPI extends BaseAPI {

    private static PostsDeleteAPI instance;

    private final String APP_API_METHOD_URL = "posts/delete.json";

    private PostsDeleteAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context creates the instance, and later contexts are ignored.
     */
    public static PostsDeleteAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PostsDeleteAPI(context);
        }

        return instance;
    }

    /**
     * No value is returned, so callers cannot see the server's reply.
     */
    public void delete(PostsDeleteMethodParams methodParams) {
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

            // The cast sits outside the try, so a params object of another type throws
            // ClassCastException to the caller.
            PostsDeleteMethodParams methodParams_2 = (PostsDeleteMethodParams) methodParams;

            try {
                if (methodParams_2.where_id != null) {
                    // A null where_id leaves the key out of the request.
                    rawJSONParams.put("where_id", methodParams_2.where_id);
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
