/*
 * Ends the session on the server side by posting an empty BaseParams to the account logout
 * endpoint. The reply is never parsed. prepareAPIParams copies nothing, so the request holds only
 * what rawJSONParams already contains.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 退出登陆接口
 * 该注销只是接口层的注销
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class LogoutAPI extends BaseAPI {

    private static LogoutAPI instance;

    private final String APP_API_METHOD_URL = "account/logout.json";

    private LogoutAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance. A null context before that returns null.
     */
    public static LogoutAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new LogoutAPI(context);
        }

        return instance;
    }

    /**
     * The response string from requestPost is ignored.
     */
    public void logout() {
        // 只访问网络，不解析返回值
        requestPost(new BaseParams(), true);
    }

    // 返回 API 的  URL 外链
    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    // 在发起请求之前，准备好 请求的 URL 上的数据
    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rawJSONParams, T methodParams) {
        // No fields are taken from methodParams; the JSON is sent as received.
        return rawJSONParams;
    }

    // 解析 API 返回的  JSON
    @Override
    protected <T> T doParse(JSONObject rawDataJSON) {
        return null;
    }

}
