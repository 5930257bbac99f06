/*
 * Sends a gift sign-up or cancellation for a post to the gift sign endpoint and gives the caller
 * nothing back. sign passes the params through requestPost and parseResponse and discards the
 * parsed value. That value is null anyway, because doParse here reads no fields. Only post_id,
 * ref_id and is_cancel reach the request, and each one only when it is non-null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

import org.json.JSONObject;

/**
 * 每个API都是独立的
 * 礼物报名/取消报名接口
 * 此 API 接口已废弃
 */
@Deprecated
public class GiftSignAPI extends BaseAPI {

    /**
     * Shared instance created on demand by getInstance.
     */
    private static GiftSignAPI instance;

    private final String APP_API_METHOD_URL = "posts/gift/sign.json";

    private GiftSignAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance, and later contexts are ignored. A null
     * context before that returns null.
     */
    public static GiftSignAPI getInstance(Context context) {
        if(instance == null && context != null) {
            instance = new GiftSignAPI(context);
        }


        return instance;
    }

    /**
     * The return value of parseResponse is dropped, so a caller cannot learn the outcome from this
     * method.
     */
    public void sign(PostDateOrGiftSignUpOrCancelParams methodParams) {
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
            // This cast is outside the try, so passing any other params type throws
            // ClassCastException to the caller.
            PostDateOrGiftSignUpOrCancelParams methodParams_2 = (PostDateOrGiftSignUpOrCancelParams) methodParams;

            try {
                if (methodParams_2.post_id != null) {
                    rawJSONParams.put("post_id", methodParams_2.post_id);
                }

                if (methodParams_2.ref_id != null) {
                    rawJSONParams.put("ref_id", methodParams_2.ref_id);
                }

                if (methodParams_2.is_cancel != null) {
                    // Setting is_cancel turns the same call into a cancellation; when it is null
                    // the key is omitted.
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
