/*
 * Deletes the user's notices by posting an optional where_id and where_mctime_le to the notices
 * delete endpoint. delete runs requestPost and then parseResponse, and discards the parsed value.
 * That value is null anyway, since doParse reads nothing. The class is declared Serializable; its
 * own instance state is only the endpoint path.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.NoticesDeleteMethodParams;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 删除我的通知接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class NoticesDeleteAPI extends BaseAPI implements Serializable {

    private static NoticesDeleteAPI instance;

    private final String APP_API_METHOD_URL = "notices/delete.json";

    private NoticesDeleteAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context builds the instance, and later calls reuse it
     * whatever context they pass.
     */
    public static NoticesDeleteAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NoticesDeleteAPI(context);
        }

        return instance;
    }

    public void delete(NoticesDeleteMethodParams methodParams) {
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

            // The cast sits outside the try, so the wrong params type throws ClassCastException to
            // the caller.
            NoticesDeleteMethodParams methodParams_2 = (NoticesDeleteMethodParams) methodParams;

            try {
                // Each filter is added on its own. With both fields null, the request carries
                // neither key.
                if (methodParams_2.where_id != null) {
                    rawJSONParams.put("where_id", methodParams_2.where_id);
                }

                if (methodParams_2.where_mctime_le != null) {
                    rawJSONParams.put("where_mctime_le", methodParams_2.where_mctime_le);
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
