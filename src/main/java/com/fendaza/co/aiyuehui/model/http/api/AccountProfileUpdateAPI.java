/*
 * Sends profile edits to account/profile/update.json and returns the updated user. update posts
 * the AccountProfileUpdateMethodParams. prepareAPIParams sets return_user and copies each non-null
 * field, turning the enum-typed ones into integers, and doParse hands the reply's "user" object to
 * UserModelParserUtil. Fields left null are not sent at all.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.AccountProfileUpdateMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESchoolUtil;

import org.json.JSONObject;

/**
 * **************************************
 * 更新用户资料
 * **************************************
 */
public class AccountProfileUpdateAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/profile/update.json";

    private static AccountProfileUpdateAPI instance;

    /**
     * 构造器，私有单例
     *
     * @param mContext
     */
    private AccountProfileUpdateAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static AccountProfileUpdateAPI getInstance(Context mContext) {
        // Lazy shared instance; a null Context before the first creation gives null.
        if (instance == null && mContext != null) {
            instance = new AccountProfileUpdateAPI(mContext);
        }
        return instance;
    }

    /**
     * update user_profile
     *
     * @return UserModel
     */
    public UserModel update(AccountProfileUpdateMethodParams params) {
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
            AccountProfileUpdateMethodParams item = (AccountProfileUpdateMethodParams) params;
            try {
                // Put before any field check, so return_user is sent on every update, even when
                // every field below is null.
                rootobj.put("return_user", true);
                if (item.file_key != null)
                    rootobj.put("file_key", item.file_key);
                if (item.file_url != null)
                    rootobj.put("file_url", item.file_url);
                if (item.age != null)
                    rootobj.put("age", item.age);
                if (item.tall != null)
                    rootobj.put("tall", item.tall);
                if (item.weight != null)
                    rootobj.put("weight", item.weight);
                // date_target, school and firstdate hold enums and go out as the integers from
                // EDatingTargetUtil, ESchoolUtil and EDatingTypeUtil; the other fields are put as
                // they are.
                if (item.date_target != null)
                    rootobj.put("date_target", EDatingTargetUtil.toInt(item.date_target));
                if (item.location != null)
                    rootobj.put("location", item.location);
                if (item.married != null)
                    rootobj.put("married", item.married);
                if (item.income != null)
                    rootobj.put("income", item.income);
                if (item.school != null)
                    rootobj.put("school", ESchoolUtil.toInt(item.school));
                if (item.firstdate != null)
                    rootobj.put("firstdate", EDatingTypeUtil.toInt(item.firstdate));
            } catch (Exception e) {
                // If a put throws, the remaining fields are skipped, but the keys already added
                // are still sent.
                e.printStackTrace();
            }
        }
        return rootobj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        UserModel result = null;
        // A reply without a user key, or one whose user value fails to parse, yields null;
        // exceptions are only printed.
        if (jObj != null) {
            try {
                if (jObj.has("user")) {
                    result = UserModelParserUtil.parse(jObj.getJSONObject("user"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) result;
    }
}
