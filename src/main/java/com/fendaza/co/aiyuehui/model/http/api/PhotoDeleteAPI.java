/*
 * Deletes an album photo by posting where_id to the photos delete endpoint. The reply passes
 * through parseResponse, but its value is discarded, and doParse returns null regardless. Callers
 * get the shared instance from getInstance and call delete.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoDeleteMethodParams;

import org.json.JSONObject;

/**
 * 删除相册照片接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class PhotoDeleteAPI extends BaseAPI {

    private static PhotoDeleteAPI instance;

    private final String APP_API_METHOD_URL = "photos/delete.json";

    private PhotoDeleteAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance. A null context before that returns null.
     */
    public static PhotoDeleteAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PhotoDeleteAPI(context);
        }

        return instance;
    }

    /**
     * The parsed value is not returned, so the caller gets no confirmation from it.
     */
    public void delete(PhotoDeleteMethodParams methodParams) {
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
            PhotoDeleteMethodParams methodParams_2 = (PhotoDeleteMethodParams) methodParams;

            try {
                if (methodParams_2.where_id != null) {
                    // When where_id is null the request names no photo.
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
