/*
 * Creates a payment order. buy posts the feature id, the quantity and the payment gateway, and
 * returns the order_info_str string from the reply. Null is returned when the reply is null, lacks
 * that key, or reading it fails.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreOrderMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EPayGatewayUtil;

import org.json.JSONObject;

/**
 * 创建订单接口
 */
public class StoreOrderAPI extends BaseAPI {

    private static StoreOrderAPI instance;

    private final String APP_API_METHOD_URL = "store/order.json";

    private StoreOrderAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static StoreOrderAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new StoreOrderAPI(context);
        }
        return instance;
    }

    /**
     * The String is the reply's order_info_str, or null in each case that doParse turns into null.
     */
    public String buy(StoreOrderMethodParams params){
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
            StoreOrderMethodParams params = (StoreOrderMethodParams) tParameter;
            try {
                if(params.feature_id != null){
                    jParams.put("feature_id", params.feature_id);
                }

                if(params.num != null){
                    jParams.put("num", params.num);
                }

                if(params.action_type != null){
                    // EPayGatewayUtil converts the gateway value to an integer code before
                    // sending, so the body carries a number.
                    jParams.put("action_type", EPayGatewayUtil.toInt(params.action_type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        String order_info = null;

        try {
            // A reply without order_info_str gives null, the same result as a failure, so callers
            // can't tell the two apart.
            if(jResponse != null && jResponse.has("order_info_str")){
                order_info = jResponse.getString("order_info_str");
            }
        } catch (Exception e) {
            // An error while reading leaves order_info as null.
            e.printStackTrace();
        }

        return (T) order_info;
    }
}
