/*
 * Fetches a page of the user's notices. It posts the paging values page_id and page_time to the
 * notices list endpoint and returns the parsed NoticeModel list. get chains requestPost and
 * parseResponse. The hooks provide the path, the paging keys and the array parse. A reply without
 * "notices" gives null rather than an empty list, so callers must check for null before iterating.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.NoticeModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.NoticeModel;
import com.fendaza.co.aiyuehui.pojo.dto.NoticesListMethodParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取我的通知列表接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class NoticesListAPI extends BaseAPI {

    private static NoticesListAPI instance;

    private final String APP_API_METHOD_URL = "notices/list.json";

    private NoticesListAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance, and later contexts are ignored.
     */
    public static NoticesListAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NoticesListAPI(context);
        }

        return instance;
    }

    /**
     * This is an unchecked cast. The element type is not checked here, only when elements are
     * read.
     */
    public List<NoticeModel> get(NoticesListMethodParams methodParams) {
        //1. 访问网络
        String rawResponse = requestPost(methodParams, true);
        //2. 解析返回值
        return (List<NoticeModel>) parseResponse(rawResponse);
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

            // The cast is outside the try, so another params type throws ClassCastException to the
            // caller.
            NoticesListMethodParams methodParams_2 = (NoticesListMethodParams) methodParams;

            try {
                // page_id and page_time are each sent only when set. Leaving both null sends no
                // paging keys.
                if (methodParams_2.page_id != null) {
                    rawJSONParams.put("page_id", methodParams_2.page_id);
                }

                if (methodParams_2.page_time != null) {
                    rawJSONParams.put("page_time", methodParams_2.page_time);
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

        // This stays null when "notices" is absent. For example, a reply {} returns null, while
        // {"notices":[]} returns whatever the parser builds for an empty array.
        List<NoticeModel> resultData = null;

        // 解析失败的话，在这里直接返回空
        if (rawDataJSON == null) {
            return null;
        }

        try {
            if (rawDataJSON.has("notices")) {
                // getJSONArray throws if "notices" is JSON null or not an array, and the catch
                // then returns null.
                resultData = NoticeModelParserUtil.parse(rawDataJSON.getJSONArray("notices"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (T) resultData;
    }

}
