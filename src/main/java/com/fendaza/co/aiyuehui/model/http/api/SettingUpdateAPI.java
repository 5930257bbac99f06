/*
 * Updates at most one account setting per request through "account/setting/update/single.json".
 * update passes the params bean through requestPost with the true flag and then parseResponse.
 * prepareAPIParams turns the bean into a "key" naming the setting and a "value" holding its new
 * value, and doParse returns nothing.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESchoolUtil;

import java.util.Map;

import org.json.JSONObject;

public class SettingUpdateAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/setting/update/single.json";
    /**
     * Instance
     */
    private static SettingUpdateAPI instance;

    private SettingUpdateAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance; later contexts are ignored, and a null
     * context before creation returns null.
     */
    public static SettingUpdateAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SettingUpdateAPI(context);
        }
        return instance;
    }


    /**
     * The caller should set a single field on the bean; update returns no result because doParse
     * yields null.
     */
    public void update(SettingUpdateSingleMethodParams params) {
        parseResponse(requestPost(
                params,
                true
        ));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T paramsBean) {
        if (paramsJSON != null && paramsBean != null) {
            SettingUpdateSingleMethodParams params = (SettingUpdateSingleMethodParams) paramsBean;
            try {
                // The else-if chain sends only the first non-null field in this order, so setting
                // several fields at once loses all but one. For example, with age and tall both
                // set, only key "age" goes out. If every field is null, neither key nor value is
                // written.
                if (params.age != null) {
                    paramsJSON.put("key", "age");
                    paramsJSON.put("value", params.age);
                } else if (params.tall != null) {
                    paramsJSON.put("key", "tall");
                    paramsJSON.put("value", params.tall);
                } else if (params.weight != null) {
                    paramsJSON.put("key", "weight");
                    paramsJSON.put("value", params.weight);
                } else if (params.date_target != null) {
                    paramsJSON.put("key", "date_target");
                    // Enum-valued settings (date_target, school and firstdate) are sent as
                    // integers from their util's toInt, while the other fields go out as stored.
                    paramsJSON.put("value", EDatingTargetUtil.toInt(params.date_target));
                } else if (params.location != null) {
                    paramsJSON.put("key", "location");
                    paramsJSON.put("value", params.location);
                } else if (params.nt_about_me != null) {
                    paramsJSON.put("key", "nt_about_me");
                    paramsJSON.put("value", params.nt_about_me);
                } else if (params.nt_nearby != null) {
                    paramsJSON.put("key", "nt_nearby");
                    paramsJSON.put("value", params.nt_nearby);
                } else if (params.receive_sms != null) {
                    paramsJSON.put("key", "receive_sms");
                    paramsJSON.put("value", params.receive_sms);
                } else if (params.getmp != null) {
                    paramsJSON.put("key", "getmp");
                    paramsJSON.put("value", params.getmp);
                } else if (params.photo_level != null) {
                    paramsJSON.put("key", "photo_level");
                    paramsJSON.put("value", params.photo_level);
                } else if (params.fk_fname != null) {
                    paramsJSON.put("key", "fk_fname");
                    paramsJSON.put("value", params.fk_fname);
                } else if (params.fk_bg_fname != null) {
                    paramsJSON.put("key", "fk_bg_fname");
                    paramsJSON.put("value", params.fk_bg_fname);
                } else if (params.lat_lng != null) {
                    paramsJSON.put("key", "lat_lng");
                    paramsJSON.put("value", params.lat_lng);
                } else if (params.social_qzone != null) {
                    // Social account maps are copied entry by entry into a nested JSONObject, so
                    // the value is an object rather than a string. An empty map sends an empty
                    // object.
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : params.social_qzone.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    // The key is written only after the copy, so an exception while copying leaves
                    // neither key nor value in the request.
                    paramsJSON.put("key", "social_qzone");
                    paramsJSON.put("value", object);
                } else if (params.social_sina_weibo != null) {
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : params.social_sina_weibo.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    paramsJSON.put("key", "social_sina_weibo");
                    paramsJSON.put("value", object);
                } else if (params.social_tencent_weibo != null) {
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : params.social_tencent_weibo.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    paramsJSON.put("key", "social_tencent_weibo");
                    paramsJSON.put("value", object);
                } else if (params.social_renren != null) {
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : params.social_renren.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    paramsJSON.put("key", "social_renren");
                    paramsJSON.put("value", object);
                } else if (params.married != null) {
                    paramsJSON.put("key", "married");
                    paramsJSON.put("value", params.married);
                } else if (params.income != null) {
                    paramsJSON.put("key", "income");
                    paramsJSON.put("value", params.income);
                } else if (params.school != null) {
                    paramsJSON.put("key", "school");
                    paramsJSON.put("value", ESchoolUtil.toInt(params.school));
                } else if (params.firstdate != null) {
                    paramsJSON.put("key", "firstdate");
                    paramsJSON.put("value", EDatingTypeUtil.toInt(params.firstdate));
                }
            } catch (Exception e) {
                // Failures are only printed; the JSON, possibly holding a key without its value,
                // is still returned.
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
