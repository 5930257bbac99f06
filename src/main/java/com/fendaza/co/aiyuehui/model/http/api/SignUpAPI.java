/*
 * Registers a new account: signUp posts a SignUpAPIParams through requestPost and passes the reply
 * to parseResponse. The class overrides the BaseAPI hooks that name the endpoint path, fill the
 * JSON request body and read the reply. prepareAPIParams copies each non-null field into the body,
 * digests the password with MD5, and adds a fixed invite code and the manifest channel value.
 * doParse reports success only when the reply carries a user that parses, and it saves that user's
 * id, password and type into mUserPreferences.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fendaza.co.aiyuehui.common.tools.DigestUtil;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.SignUpAPIParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口
 */
public class SignUpAPI extends BaseAPI {

    /**
     * Shared instance. It stays null until getInstance receives a non-null context, and the first
     * context given is the one kept.
     */
    private static SignUpAPI instance;

    private final String APP_API_METHOD_URL = "account/signup/credential.json";

    private SignUpAPI(Context context){
        super(context);
    }

    /**
     * Later calls return the existing instance and ignore their context. A null context before the
     * first creation returns null.
     */
    public static SignUpAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new SignUpAPI(context);
        }

        return instance;
    }

    /**
     * The Boolean comes from doParse through parseResponse. It is false for a null reply or one
     * without a usable user. Unlike the other requests here, requestPost gets false as its second
     * argument.
     */
    public Boolean signUp(SignUpAPIParams params){
        String response = requestPost(params, false);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        // A null body or parameter object returns jParams unchanged, so nothing is added.
        if(jParams != null && tParameter != null){
            SignUpAPIParams params = (SignUpAPIParams) tParameter;
            try {
                if(params.areacode != null){
                    jParams.put("areacode", params.areacode);
                }

                if(params.mp != null){
                    jParams.put("mp", params.mp);
                }

                if(params.nick != null){
                    jParams.put("nick", params.nick);
                }

                // The value in pwd_hash is digested here, so callers pass the undigested password.
                // A value that was already digested would be digested twice.
                if(params.pwd_hash != null){
                    String encryptPasswordByMD5 = DigestUtil.md5(params.pwd_hash);
                    jParams.put("pwd_hash", encryptPasswordByMD5);
                }

                if(params.user_type != null){
                    jParams.put("user_type", params.user_type);
                }

                if(params.gender != null){
                    jParams.put("gender", params.gender);
                }

                if(params.verify_code != null){
                    jParams.put("verify_code", params.verify_code);
                }

                // Added on every request, whatever the params hold.
                jParams.put("invite_code", "112233");

                // 渠道号取自 manifest 的 UMENG_CHANNEL
                try {
                    ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo
                            (mContext.getPackageName(), PackageManager.GET_META_DATA);

                    if(appInfo != null) {
                        Bundle bundle = appInfo.metaData;
                        if(bundle != null) {
                            Object ref = bundle.get("UMENG_CHANNEL");

                            LogUtils.SystemOut(" channel id = " + ref);

                            if(ref != null) {
                                jParams.put("ref", String.valueOf(ref));
                            }
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    // A failed package lookup only drops ref. The fields added above stay in
                    // jParams.
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // A JSONException from any put lands here. The fields put before it stay in place
                // and the partial body is returned.
                e.printStackTrace();
            }
        }
        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        // Stays false unless a user object is present and parses to a non-null model.
        Boolean result = false;

        if (jResponse == null) {
            return (T) result;
        }

        try {
            if (jResponse.has("user")) {
                JSONObject jUserModel = jResponse.getJSONObject("user");

                UserModel userModel = UserModelParserUtil.parse(jUserModel);
                if(userModel == null){
                    return (T) result;
                }

                // Overwrites the stored id, password and type with those from the reply. These
                // writes are the only side effect of a successful sign-up in this class.
                mUserPreferences.setUID(userModel.userId);//user id
                mUserPreferences.setPassword(userModel.password);//	登录密码
                mUserPreferences.setUserType(userModel.user_type);//	用户类型

                result = true;
            }
        }catch (JSONException e){
            // A missing or malformed user object ends here, with result still false.
            e.printStackTrace();
        }

        return (T) result;
    }
}
