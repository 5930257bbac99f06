/*
 * Names the "app/push/receive.json" endpoint and supplies the hooks BaseAPI requires, but builds
 * no request parameters and parses no result. prepareAPIParams returns null instead of the JSON it
 * was handed, and doParse always returns null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;

import org.json.JSONObject;

public class PushReceiveAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "app/push/receive.json";
    /**
     * Instance
     */
    private static PushReceiveAPI instance;

    private PushReceiveAPI(Context context) {
        super(context);
    }

    public static PushReceiveAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PushReceiveAPI(context);
        }
        return instance;
    }


    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T paramsBean) {
        return null;
    }

    @Override
    protected <T> T doParse(JSONObject responseData) {
        return null;
    }

}
