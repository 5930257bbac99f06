/*
 * Loads one notice by id. It posts notice_id to the notices detail endpoint and maps the reply
 * into a NoticeDetailResultModel holding the notice and its policy. getDetail chains requestPost
 * and parseResponse. The hooks give the path, add notice_id, and parse the two objects with their
 * parser utilities. A missing key leaves that field null. A key holding a non-object makes the
 * whole result null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.NoticeModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.NoticePolicyModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.NoticeDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.NoticeDetailMethodParams;

import org.json.JSONObject;

/**
 * 获取我的通知详情接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class NoticesDetailAPI extends BaseAPI {

    private static NoticesDetailAPI instance;

    private final String APP_API_METHOD_URL = "notices/detail.json";

    private NoticesDetailAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context creates the shared instance. Until then, a null
     * context yields null.
     */
    public static NoticesDetailAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NoticesDetailAPI(context);
        }

        return instance;
    }

    /**
     * The cast assumes parseResponse returns the NoticeDetailResultModel or null built by doParse.
     */
    public NoticeDetailResultModel getDetail(NoticeDetailMethodParams methodParams) {
        //1. 访问网络
        String rawResponse = requestPost(methodParams, true);
        //2. 解析返回值
        return (NoticeDetailResultModel) parseResponse(rawResponse);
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
            NoticeDetailMethodParams methodParams_2 = (NoticeDetailMethodParams) methodParams;

            try {

                if (methodParams_2.notice_id != null) {
                    // A null notice_id leaves the key out of the request.
                    rawJSONParams.put("notice_id", methodParams_2.notice_id);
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

        NoticeDetailResultModel resultData;

        // 解析失败的话，在这里直接返回空
        if (rawDataJSON == null) {
            return null;
        } else {
            // The empty model exists before parsing starts. A reply lacking both keys therefore
            // returns a model whose fields are unset, not null.
            resultData = new NoticeDetailResultModel();
        }

        try {
            if (rawDataJSON.has("notice")) {
                // getJSONObject throws when "notice" is JSON null or not an object. The catch then
                // returns null and also loses a policy that would have parsed.
                resultData.notice = NoticeModelParserUtil.parse(rawDataJSON.getJSONObject("notice"));
            }
            // 通知的策略配置
            if (rawDataJSON.has("policy")) {
                // The policy is parsed only after the notice. An exception from the notice step
                // skips it.
                resultData.policy = NoticePolicyModelParserUtil.parse(rawDataJSON.getJSONObject("policy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (T) resultData;
    }

}
