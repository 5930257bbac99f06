/*
 * Signs a user in through "account/signin.json" and, on success, records the user's id, password
 * and type in the inherited mUserPreferences. signIn passes the params to requestPost with the
 * false flag and casts the parseResponse result to Boolean. prepareAPIParams sends the username
 * and an MD5 digest of the password, and doParse turns the response into true or false.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.common.tools.DigestUtil;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.SignInMethodParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/signin.json";
    /**
     * Instance
     */
    private static SignInAPI instance;

    private SignInAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance; a null context before that returns null.
     */
    public static SignInAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SignInAPI(context);
        }
        return instance;
    }


    public Boolean signIn(SignInMethodParams params) {
        Boolean result;
        result = (Boolean) parseResponse(requestPost(
                params,
                false
        ));
        return result;
    }


    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T paramsBean) {
        if (paramsJSON != null && paramsBean != null) {
            SignInMethodParams params = (SignInMethodParams) paramsBean;
            try {
                if (params.username != null) {paramsJSON.put("username", params.username);}
                if (params.password != null) {
                    // The plain password is never put into the request; only its DigestUtil.md5
                    // digest goes under "password".
                    String md5 = DigestUtil.md5(params.password);
                    paramsJSON.put("password", md5);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseData) {
        // Every path below sets result to true or false. A null response, a missing "user" key, a
        // user that parses to null, or a JSONException all give false.
        Boolean result = null;
        if (responseData == null) {
            result = false;
        } else {
            try {
                if (responseData.has("user")) {
                    UserModel user = UserModelParserUtil.parse(responseData.getJSONObject("user"));
                    if (user == null) {
                        result = false;
                    } else {
                        // Preferences are written only on success. They store the password from
                        // the response's user object, not the one the caller entered.
                        mUserPreferences.setUID(user.userId);
                        mUserPreferences.setPassword(user.password);
                        mUserPreferences.setUserType(user.user_type);
                        result = true;
                    }
                } else {
                    result = false;
                }
            } catch (JSONException e) {
                result = false;
                e.printStackTrace();
            }
        }
        return (T) result;
    }
}
