/*
 * Fetches a user's profile from "users/detail.json" and assembles a UserDetailModel from the
 * reply's user, photos, dates and verifies sections. get posts with authentication through
 * BaseAPI.requestPost, which calls prepareAPIParams to add the uid. When "result" is true,
 * parseResponse calls doParse. The user, photo and date sections are handed to the shared parser
 * utilities, while verification entries are read inline. getInstance caches one shared instance.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.PhotoModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.PostModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.UserDetailModel;
import com.fendaza.co.aiyuehui.pojo.VerifyModel;
import com.fendaza.co.aiyuehui.pojo.dto.UserDetailMethodParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetailAPI extends BaseAPI {

    private static UserDetailAPI                            instance;
    private final String                                    APP_API_METHOD_URL = "users/detail.json";

    /**
     * The constructor is public, so separate instances can be made alongside the one getInstance
     * caches.
     */
    public UserDetailAPI(Context context) {
        super(context);
    }

    public static UserDetailAPI getInstance(Context context) {
        // Created once, from the first non-null context. Later contexts are ignored, and a null
        // context before creation yields null.
        if (instance == null && context != null) {
            instance = new UserDetailAPI(context);
        }

        return instance;
    }

    /**
     * Returns null if params is null, the request fails, the server reports failure, or doParse
     * throws while reading a section.
     */
    public UserDetailModel get(UserDetailMethodParams params) {
        return (UserDetailModel) parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject systemJObj, T params) {
        if (systemJObj == null || params == null) {
            return systemJObj;
        }

        // The cast expects UserDetailMethodParams and throws ClassCastException for any other
        // type, since it sits outside the try.
        UserDetailMethodParams paramsTrue = (UserDetailMethodParams) params;

        try {
            // A null uid is left out of the body instead of being sent as JSON null.
            if (paramsTrue.uid != null) {
                systemJObj.put("uid", paramsTrue.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return systemJObj;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        UserDetailModel model = null;

        try {
            model = new UserDetailModel();

            // Each section is read only when present and not JSON null. A missing section
            // therefore leaves its model field null, not an empty list.
            if (jObj.has("user") && !jObj.isNull("user")) {
                model.user = UserModelParserUtil.parse(jObj.getJSONObject("user"));
            }

            if (jObj.has("photos") && !jObj.isNull("photos")) {
                model.photos = PhotoModelParserUtil.parse(jObj.getJSONArray("photos"));
            }

            if (jObj.has("dates") && !jObj.isNull("dates")) {
                model.dates = PostModelParserUtil.parse(jObj.getJSONArray("dates"));
            }

            if (jObj.has("verifies") && !jObj.isNull("verifies")) {
                JSONArray verifiesObj = jObj.getJSONArray("verifies");

                // An empty verifies array leaves model.verifies null, not an empty list.
                if (verifiesObj != null && verifiesObj.length() > 0) {
                    List<VerifyModel> verifies = new ArrayList<VerifyModel>();

                    for (int i = 0; i < verifiesObj.length(); i ++) {
                        JSONObject verifiesObj2 = verifiesObj.getJSONObject(i);

                        LogUtils.SystemOut("~~~~~~ verifiesObj = " + verifiesObj2.toString());

                        VerifyModel verifyModel = new VerifyModel();

                        if (verifiesObj2.has("fname") && !verifiesObj2.isNull("fname")) {
                            verifyModel.fname = verifiesObj2.getString("fname");
                        }

                        if (verifiesObj2.has("fvideo") && !verifiesObj2.isNull("fvideo")) {
                            verifyModel.fvideo = verifiesObj2.getString("fvideo");
                        }

                        // paid and has_video arrive as integers, and any non-zero value reads as
                        // true: 2 gives true, 0 gives false.
                        if (verifiesObj2.has("paid") && !verifiesObj2.isNull("paid")) {
                            verifyModel.paid = verifiesObj2.getInt("paid") != 0;
                        }

                        if (verifiesObj2.has("has_video") && !verifiesObj2.isNull("has_video")) {
                            verifyModel.hasVideo = verifiesObj2.getInt("has_video") != 0;
                        }

                        verifies.add(verifyModel);
                    }

                    model.verifies = verifies;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception raised here, such as a section of the wrong JSON type, discards the
            // whole model, so the caller gets null even if earlier sections parsed. The photo
            // parser catches its own errors and returns null for just that field.
            model = null;
        }

        return (T) model;
    }



}
