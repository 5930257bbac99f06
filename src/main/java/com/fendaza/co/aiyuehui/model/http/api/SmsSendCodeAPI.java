/*
 * Asks the server to send an SMS verification code. send posts the area code, the mp field and the
 * two existence-check flags built by prepareAPIParams, then passes the reply to parseResponse and
 * discards the result. doParse yields null and send returns nothing, so this class reports no
 * outcome back to the caller.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SmsSendCodeParams;

import org.json.JSONObject;

/**
 * 发送短信验证码接口
 */
public class SmsSendCodeAPI extends BaseAPI {

    private static SmsSendCodeAPI instance;

    private final String APP_API_METHOD_URL = "sms/send-code.json";

    private SmsSendCodeAPI(Context context){
        super(context);
    }

    /**
     * Returns the instance built by the first call with a non-null context. It returns null if no
     * such call has happened yet.
     */
    public static SmsSendCodeAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new SmsSendCodeAPI(context);
        }
        return instance;
    }

    public void send(SmsSendCodeParams params){
        String response = requestPost(params, true);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        if(jParams != null && tParameter != null){
            SmsSendCodeParams params = (SmsSendCodeParams) tParameter;
            try {
                if(params.areacode != null){
                    jParams.put("areacode", params.areacode);
                }

                if(params.mp != null){
                    jParams.put("mp", params.mp);
                }

                if(params.check_exist != null){
                    jParams.put("check_exist", params.check_exist);
                }

                if(params.check_not_exist != null){
                    // Unlike check_exist, this flag is sent as its string form.
                    jParams.put("check_not_exist", params.check_not_exist.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        // No data is read from the reply, and send ignores the value anyway.
        return null;
    }
}
