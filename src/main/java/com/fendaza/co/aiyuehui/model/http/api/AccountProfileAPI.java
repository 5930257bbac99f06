/*
 * Fetches the account profile from account/profile.json and returns a UserProfileModel built from
 * the reply's user and social parts. get posts an empty BaseParams, prepareAPIParams adds nothing,
 * and doParse hands the two sub-objects to UserModelParserUtil and SocialModelParserUtil.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.SocialModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * **************************************
 * 用户资料
 * **************************************
 */
public class AccountProfileAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/profile.json";

    private static AccountProfileAPI instance;

    /**
     * 构造器，私有单例
     *
     * @param mContext
     */
    private AccountProfileAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static AccountProfileAPI getInstance(Context mContext) {
        // Returns null if called first with a null Context; afterwards the Context argument has no
        // effect.
        if (instance == null && mContext != null) {
            instance = new AccountProfileAPI(mContext);
        }
        return instance;
    }

    /**
     * get user_profile
     *
     * @return UserProfileModel
     */
    public UserProfileModel get() {
        // There are no method parameters; the request carries only what BaseParams and requestPost
        // supply.
        String response = requestPost(new BaseParams(), true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootobj, T params) {
        return rootobj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        UserProfileModel result = null;
        if (jObj == null) {
            result = null;
        } else {
            result = new UserProfileModel();
            try {
                // Either part may be absent and then stays unset in the model. If a present part
                // is not a JSON object or its parser throws, the whole model is dropped and null
                // is returned.
                if (jObj.has("user")) {
                    result.user = UserModelParserUtil.parse(jObj.getJSONObject("user"));
                }
                if (jObj.has("social")) {
                    result.socials = SocialModelParserUtil.parse(jObj.getJSONObject("social"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return (T) result;
    }
}
