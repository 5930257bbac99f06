/*
 * Likes or unlikes a photo by posting its id and a cancel flag to the photos like endpoint.
 * likeOrDont passes the reply through parseResponse and discards the result, which is null anyway
 * because doParse reads nothing. The field names in the params differ from the request keys, and
 * prepareAPIParams does that mapping.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoLikeMethodParams;

import org.json.JSONObject;

/**
 * 点赞照片
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class PhotoLikeAPI extends BaseAPI {

    private static PhotoLikeAPI instance;

    private final String APP_API_METHOD_URL = "photos/like.json";

    private PhotoLikeAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context builds the shared instance, and later contexts are
     * ignored.
     */
    public static PhotoLikeAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PhotoLikeAPI(context);
        }

        return instance;
    }

    public void likeOrDont(PhotoLikeMethodParams methodParams) {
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
            PhotoLikeMethodParams methodParams_2 = (PhotoLikeMethodParams) methodParams;

            try {
                if (methodParams_2.photoId != null) {
                    // The camel-case photoId is sent under the key "photo_id".
                    rawJSONParams.put("photo_id", methodParams_2.photoId);
                }

                if (methodParams_2.isCancel != null) {
                    // isCancel becomes "is_cancel". If it is null the key is omitted and the
                    // request carries no cancel flag.
                    rawJSONParams.put("is_cancel", methodParams_2.isCancel);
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
