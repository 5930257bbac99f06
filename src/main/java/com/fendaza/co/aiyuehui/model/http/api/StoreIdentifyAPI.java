/*
 * Requests a paid identity verification. buy posts the type field and reads back a
 * StoreIdentifyResultModel holding a ref_id and the user parsed by UserModelParserUtil. doParse
 * returns null for a null reply or any exception. Otherwise it returns a model whose missing keys
 * keep their default values.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.StoreIdentifyResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyMethodParams;

import org.json.JSONObject;

/**
 * 购买认证接口
 */
public class StoreIdentifyAPI extends BaseAPI {

    private static StoreIdentifyAPI instance;

    private final String APP_API_METHOD_URL = "store/identify.json";

    private StoreIdentifyAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context yields
     * null.
     */
    public static StoreIdentifyAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new StoreIdentifyAPI(context);
        }
        return instance;
    }

    public StoreIdentifyResultModel buy(StoreIdentifyMethodParams params){
        String response = requestPost(params, true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        if(jParams != null && tParameter != null){
            StoreIdentifyMethodParams params = (StoreIdentifyMethodParams) tParameter;
            try {
                if(params.type != null){
                    jParams.put("type", params.type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        StoreIdentifyResultModel model = null;

        if(jResponse == null){
            return (T) model;
        }

        // Created before parsing, so a reply with neither key still returns an empty, non-null
        // model.
        model = new StoreIdentifyResultModel();
        try {
            if(jResponse.has("ref_id")){
                // getInt throws if ref_id is present but not numeric, and that discards the whole
                // model below.
                model.ref_id = jResponse.getInt("ref_id");
            }

            if(jResponse.has("user")){
                JSONObject jUser = jResponse.getJSONObject("user");
                model.user = UserModelParserUtil.parse(jUser);
            }
        }catch (Exception e){
            // Even a ref_id already read is lost, so the caller gets null instead of a half-filled
            // model.
            e.printStackTrace();
            model = null;
        }

        return (T) model;
    }
}
