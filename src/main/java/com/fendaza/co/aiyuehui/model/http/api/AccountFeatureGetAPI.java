/*
 * Asks account/feature/get.json about one verification feature and reduces the reply to an
 * EVerifyStatus. get posts the AccountFeatureGetMethodParams through requestPost and returns the
 * parsed status. prepareAPIParams sends the single key under the JSON name "keys", and doParse
 * picks one verification object out of the reply and maps its numeric status. A null reply, a
 * reply without a status and a reply that fails to parse all end as UN_VERIFYED.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EVerifyStatus;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EVerifyStatusUtil;

import org.json.JSONObject;

/**
 * **************************************
 * 验证评审状态
 * **************************************
 */
public class AccountFeatureGetAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/feature/get.json";

    private static AccountFeatureGetAPI instance;

    /**
     * 构造器，私有单例
     *
     * @param mContext
     */
    private AccountFeatureGetAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static AccountFeatureGetAPI getInstance(Context mContext) {
        // Same lazy singleton as the other APIs: null until first called with a non-null Context.
        if (instance == null && mContext != null) {
            instance = new AccountFeatureGetAPI(mContext);
        }
        return instance;
    }

    /**
     * get user_feature
     *
     * @return EVerifyStatus
     */
    public EVerifyStatus get(AccountFeatureGetMethodParams params) {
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
            AccountFeatureGetMethodParams item = (AccountFeatureGetMethodParams) params;
            try {
                // The field is key but the request name is "keys"; a null key sends nothing.
                if (item.key != null)
                    rootobj.put("keys", item.key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootobj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        EVerifyStatus result = null;
        // A null reply is read as not verified, so this path gives a status rather than null.
        if (jObj == null) {
            result = EVerifyStatus.UN_VERIFYED;
        } else {
            try {
                JSONObject verifyObj = null;
                // Only the first key found in this order is read: id_verify, then video_verify,
                // student_verify, model_verify, white_collar_verify; a reply holding both
                // id_verify and video_verify reports only id_verify. If none is present verifyObj
                // stays null, the has call below throws, and the catch turns that into
                // UN_VERIFYED.
                if (jObj.has("id_verify"))
                    verifyObj = jObj.getJSONObject("id_verify");
                else if (jObj.has("video_verify"))
                    verifyObj = jObj.getJSONObject("video_verify");
                else if (jObj.has("student_verify"))
                    verifyObj = jObj.getJSONObject("student_verify");
                else if (jObj.has("model_verify"))
                    verifyObj = jObj.getJSONObject("model_verify");
                else if (jObj.has("white_collar_verify"))
                    verifyObj = jObj.getJSONObject("white_collar_verify");
                if (!verifyObj.has("status")) {
                    result = EVerifyStatus.UN_VERIFYED;
                } else {
                    // The numeric code goes through EVerifyStatusUtil.toEnum; an object lacking
                    // status counts as UN_VERIFYED.
                    result = EVerifyStatusUtil.toEnum(verifyObj.getInt("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = EVerifyStatus.UN_VERIFYED;
            }
        }
        return (T) result;
    }
}
