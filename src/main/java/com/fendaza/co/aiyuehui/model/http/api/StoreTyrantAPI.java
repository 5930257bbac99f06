/*
 * Posts a card purchase for the type in p_card_type. buy returns a StoreTyrantResultModel with the
 * use_coins and left_coins counts from the reply. doParse returns null for a null reply or a
 * failed read. Otherwise it returns a model whose absent keys keep their default values.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreTyrantResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreTyrantMethodParams;

import org.json.JSONObject;

/**
 * 购买土豪卡接口
 */
public class StoreTyrantAPI extends BaseAPI {

    private static StoreTyrantAPI instance;

    private final String APP_API_METHOD_URL = "store/tyrant.json";

    private StoreTyrantAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static StoreTyrantAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new StoreTyrantAPI(context);
        }
        return instance;
    }

    public StoreTyrantResultModel buy(StoreTyrantMethodParams params) {
        String response = requestPost(params, true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        if (jParams != null && tParameter != null) {
            StoreTyrantMethodParams params = (StoreTyrantMethodParams) tParameter;
            try {
                // An unset card type leaves p_card_type out of the body.
                if (params.p_card_type != null) {
                    jParams.put("p_card_type", params.p_card_type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        StoreTyrantResultModel model = null;

        if (jResponse == null) {
            return (T) model;
        }

        // Non-null even when neither coin key is present.
        model = new StoreTyrantResultModel();
        try {
            if (jResponse.has("use_coins")) {
                // getInt throws on a non-numeric value, which sends control to the catch and
                // discards the model.
                model.use_coins = jResponse.getInt("use_coins");
            }

            if (jResponse.has("left_coins")) {
                model.left_coins = jResponse.getInt("left_coins");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Drops the values already read, so the caller gets null rather than a partly filled
            // model.
            model = null;
        }

        return (T) model;
    }
}
