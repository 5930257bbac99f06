/*
 * Buys VIP by posting a BaseParams with no request fields of its own. buy returns a
 * StoreVipResultModel with use_coins and left_coins read from the reply. Null comes back for a
 * null reply or a failed read.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreVipResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * vip 开通
 */
public class StoreVIPAPI extends BaseAPI {

    private static StoreVIPAPI instance;

    private final String APP_API_METHOD_URL = "store/vip.json";

    private StoreVIPAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static StoreVIPAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new StoreVIPAPI(context);
        }
        return instance;
    }

    public StoreVipResultModel buy(){
        // A fresh BaseParams is passed on each call.
        String response = requestPost(new BaseParams(), true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        // There is nothing to add, so the body is returned as received.
        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        StoreVipResultModel model = null;

        if(jResponse == null) {
            return (T) model;
        }

        // Non-null even if both keys are missing, and those fields then keep their default values.
        model = new StoreVipResultModel();
        try {
            if(jResponse.has("use_coins")){
                model.use_coins = jResponse.getInt("use_coins");
            }

            if(jResponse.has("left_coins")){
                model.left_coins = jResponse.getInt("left_coins");
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any read failure discards the model, including a use_coins value already set.
            model = null;
        }

        return (T) model;
    }
}
