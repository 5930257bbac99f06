/*
 * Polls conversations/check/wait.json and returns the "count" field as an Integer. check posts an
 * empty BaseParams, prepareAPIParams adds nothing, and doParse reads the count.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * **************************************
 * 检查约会的状态
 * **************************************
 */
public class CheckDatesWaitAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/check/wait.json";

    private static CheckDatesWaitAPI instance;

    /**
     * 构造器，私有单例
     *
     * @param mContext
     */
    private CheckDatesWaitAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static CheckDatesWaitAPI getInstance(Context mContext) {
        if (instance == null && mContext != null) {
            instance = new CheckDatesWaitAPI(mContext);
        }
        return instance;
    }

    /**
     * check
     *
     * @return int (检测请求约会)
     */
    public Integer check() {
        // No method parameters are sent beyond what BaseParams carries.
        String response = requestPost(new BaseParams(), true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootobj, T params) {
        return rootobj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        Integer result = null;
        // Three outcomes: null when there is no reply object, 0 when count is missing or getInt
        // cannot read it, otherwise the count itself; for example {"count":3} gives 3 and {} gives
        // 0.
        if (jObj == null) {
            result = null;
        } else {
            result = 0;
            try {
                if (jObj.has("count")) {
                    result = jObj.getInt("count");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) result;
    }
}
