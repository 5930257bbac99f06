/*
 * Sends a new password hash to "account/set-password.json", either for a signed-in user or for one
 * confirming by phone and verification code. set stores isLogined on the shared instance before
 * calling requestPost, because prepareAPIParams reads that field to choose the extra fields: the
 * old hash when signed in, otherwise mp and verify_code. doParse returns null, so set reports
 * nothing back.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SetPasswordMethodParams;

import org.json.JSONObject;

public class SetPasswordAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/set-password.json";
    /**
     * Instance
     */
    private static SetPasswordAPI instance;

    private SetPasswordAPI(Context context) {
        super(context);
    }

    public static SetPasswordAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SetPasswordAPI(context);
        }
        return instance;
    }


    /**
     * Read by prepareAPIParams, so it must be assigned before requestPost runs, which set does.
     * The field keeps the last call's value afterwards.
     */
    boolean isLogined;
    public void set(SetPasswordMethodParams params, boolean isLogined) {
        this.isLogined = isLogined;
        parseResponse(requestPost(
                params,
                isLogined
        ));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T paramsBean) {
        if (paramsJSON != null && paramsBean != null) {
            SetPasswordMethodParams params = (SetPasswordMethodParams) paramsBean;
            try {
                if (params.new_password_hash != null) {paramsJSON.put("new_password_hash", params.new_password_hash);}
                // Example: with isLogined true, only new_password_hash and old_password_hash are
                // sent, and mp and verify_code are dropped even if they are set. With isLogined
                // false, the old hash is dropped instead.
                if (isLogined) {
                    if (params.old_password_hash != null) {paramsJSON.put("old_password_hash", params.old_password_hash);}
                } else {
                    if (params.mp != null) {paramsJSON.put("mp", params.mp);}
                    if (params.verify_code != null) {paramsJSON.put("verify_code", params.verify_code);}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseData) {
        return null;
    }
}
