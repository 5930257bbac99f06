/*
 * Asks the store getmp endpoint about one user and turns the JSON reply into a
 * StoreGetMPResultModel holding a user, a relationship, the asset's mp string and a ref_id.
 * Callers take the shared instance from getInstance and call get. get sends the params with
 * requestPost and hands the raw reply to parseResponse. The overridden hooks give the endpoint
 * path, copy uid into the request, and map the reply's data object. Each reply key is optional,
 * but one wrongly typed key makes the whole parse return null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.RelationshipModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.StoreGetMPResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreGetMPMethodParams;

import org.json.JSONObject;

/**
 * 获取 mp 信息接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class GetMPAPI extends BaseAPI {

    /**
     * Lazily created by getInstance and shared by every caller in the process.
     */
    private static GetMPAPI instance;

    private final String APP_API_METHOD_URL = "store/getmp.json";

    private GetMPAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context builds the instance, and later calls ignore their
     * context. Before that first build, a null context makes this return null.
     */
    public static GetMPAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new GetMPAPI(context);
        }

        return instance;
    }

    /**
     * The cast expects parseResponse to yield what doParse builds, either a StoreGetMPResultModel
     * or null.
     */
    public StoreGetMPResultModel get(StoreGetMPMethodParams params) {
        //1. 访问网络
        String rawResponse = requestPost(params, true);
        //2. 解析返回值
        return (StoreGetMPResultModel) parseResponse(rawResponse);
    }

    // 返回 API 的  URL 外链
    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    // 在发起请求之前，准备好 请求的 URL 上的数据
    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rawJSONParams, T methodParams) {
        // If either argument is null, nothing is added and rawJSONParams is returned as given.
        if (rawJSONParams != null && methodParams != null) {

            // The cast sits outside the try, so a params object of another type throws
            // ClassCastException to the caller.
            final StoreGetMPMethodParams methodParams_2 = (StoreGetMPMethodParams) methodParams;

            try {
                if (methodParams_2.uid != null) {
                    // A null uid simply leaves the key out of the request.
                    rawJSONParams.put("uid", methodParams_2.uid);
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
        StoreGetMPResultModel resultData = null;

        // 解析失败的话，在这里直接返回空
        if (rawDataJSON == null) {
            // A null data object gives null, not an empty model.
            return null;
        }

        resultData = new StoreGetMPResultModel();

        try {

            // 1. 用户对象的解析
            if (rawDataJSON.has("user")) {
                // getJSONObject throws when "user" is not an object, for example JSON null. The
                // catch then drops the whole result, not just this field.
                resultData.user = UserModelParserUtil.parse(rawDataJSON.getJSONObject("user"));
            }

            // 2. 关系对象的解析
            if (rawDataJSON.has("rel")) {
                resultData.rel = RelationshipModelParserUtil.parse(rawDataJSON.getJSONObject("rel"));
            }

            // 3. asset 中 mp 的解析
            if (rawDataJSON.has("asset")) {
                final JSONObject assetJSON = rawDataJSON.getJSONObject("asset");
                if (assetJSON != null) {
                    if (assetJSON.has("mp")) {
                        resultData.mp = assetJSON.getString("mp");
                    }
                }
            }

            if (rawDataJSON.has("ref_id")) {
                // For example, with {"user":{...},"ref_id":"abc"} the user is parsed first, then
                // getInt throws on "abc" and the method returns null.
                resultData.ref_id = rawDataJSON.getInt("ref_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (T) resultData;
    }

}
