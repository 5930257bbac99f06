/*
 * Posts a tip request to app/tip.json and turns the reply into an AppTipModel. load hands its
 * TipMethodParams to the inherited requestPost and returns whatever parseResponse yields. The
 * three overrides supply the endpoint path, copy the non-null parameter fields into the request
 * JSON, and read the coin fields out of the reply. One shared instance is kept once a non-null
 * Context has been given.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ETextNotifyTypeUtil;

import org.json.JSONObject;

/**
 * **************************************
 * 应用 消费描述
 * **************************************
 */
public class APPTipAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "app/tip.json";

    private static APPTipAPI instance;

    /**
     * 构造器，私有单例
     *
     * @param mContext
     */
    private APPTipAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static APPTipAPI getInstance(Context mContext) {
        // With no instance yet and a null Context this returns null; once the instance exists,
        // later Context arguments are ignored.
        if (instance == null && mContext != null) {
            instance = new APPTipAPI(mContext);
        }
        return instance;
    }

    /**
     * load app_tip
     *
     * @return AppTipModel
     */
    public AppTipModel load(TipMethodParams params) {
        String response = requestPost(params, true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootobj, T params) {
        if (rootobj != null && params != null) {
            TipMethodParams methodParams = (TipMethodParams) params;
            try {
                // Each field is put only when set, so a null price or ref_id leaves its key out of
                // the request instead of sending a JSON null; type goes out as the integer from
                // ETextNotifyTypeUtil.toInt.
                if (methodParams.type != null)
                    rootobj.put("type", ETextNotifyTypeUtil.toInt(methodParams.type));
                if (methodParams.price != null)
                    rootobj.put("price", methodParams.price);
                if (methodParams.use_html != null)
                    rootobj.put("use_html", methodParams.use_html);
                if (methodParams.ref_id != null)
                    rootobj.put("ref_id", methodParams.ref_id);
            } catch (Exception e) {
                // A failing put is only printed, and the request still goes out with the keys
                // added before it.
                e.printStackTrace();
            }
        }
        return rootobj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        AppTipModel result = null;
        if (jObj != null) {
            result = new AppTipModel();
            try {
                // A missing key leaves that model field at its default, but a present value that
                // getString or getInt cannot read throws, and the catch then drops the whole
                // model, so the result is null rather than partly filled.
                if (jObj.has("tip"))
                    result.tip = jObj.getString("tip");
                if (jObj.has("use_coins"))
                    result.use_coins = jObj.getInt("use_coins");
                if (jObj.has("refund_coins"))
                    result.refund_coins = jObj.getInt("refund_coins");
                if (jObj.has("fee_coins"))
                    result.fee_coins = jObj.getInt("fee_coins");

                if (jObj.has("user_coins_1"))
                    result.user_coins_1 = jObj.getInt("user_coins_1");
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return (T) result;
    }
}
