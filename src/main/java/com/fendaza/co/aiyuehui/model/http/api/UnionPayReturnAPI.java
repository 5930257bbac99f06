/*
 * Sends the union_order_no of a finished payment to the pay/union/return endpoint. send posts it
 * and ignores the reply.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.UnionPayReturnMethodParams;

import org.json.JSONObject;

/**
 * union pay return 接口
 */
public class UnionPayReturnAPI extends BaseAPI {

    private static UnionPayReturnAPI instance;

    private final String APP_API_METHOD_URL = "pay/union/return.json";

    private UnionPayReturnAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static UnionPayReturnAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new UnionPayReturnAPI(context);
        }
        return instance;
    }

    public void send(UnionPayReturnMethodParams params){
        // The reply from requestPost is dropped and parseResponse is not called, so send never
        // reaches doParse.
        requestPost(params, true);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        if(jParams != null && tParameter != null){
            UnionPayReturnMethodParams params = (UnionPayReturnMethodParams) tParameter;
            try {
                // Without an order number the body carries no union_order_no.
                if(params.union_order_no != null){
                    jParams.put("union_order_no", params.union_order_no);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        // Returns null, and send does not use it.
        return null;
    }
}
