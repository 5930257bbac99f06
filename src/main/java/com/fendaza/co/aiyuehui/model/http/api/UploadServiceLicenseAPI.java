/*
 * Requests upload credentials from the "upload/service/license.json" endpoint and turns the reply
 * into an UploadServiceLicenseModel. get sends the params through the inherited requestPost with
 * authentication required. BaseAPI builds the system fields, calls prepareAPIParams here to add
 * the action type, and posts the body. parseResponse then calls doParse only when the reply's
 * "result" is true. A single instance is kept in a static field and shared by every caller of
 * getInstance.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.UploadServiceLicenseModel;
import com.fendaza.co.aiyuehui.pojo.dto.UploadServiceLicenseMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EUploadFileCodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadServiceLicenseAPI extends BaseAPI {

    private static UploadServiceLicenseAPI instance;

    private final String APP_API_METHOD_URL = "upload/service/license.json";

    private UploadServiceLicenseAPI(Context context) {
        super(context);
    }

    public static UploadServiceLicenseAPI getInstance(Context context) {
        // The instance is built once, from the first non-null context. Later contexts are ignored,
        // and a null context before that first call returns null.
        if (instance == null && context != null) {
            instance = new UploadServiceLicenseAPI(context);
        }

        return instance;
    }

    public UploadServiceLicenseModel get(UploadServiceLicenseMethodParams params) {
        // Returns null when params is null, the request fails or the server reports failure. In
        // each of these cases errorInfo records the reason.
        return (UploadServiceLicenseModel) parseResponse(requestPost(params, Boolean.TRUE));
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

        // The cast expects UploadServiceLicenseMethodParams. Any other type throws
        // ClassCastException here, outside the try.
        UploadServiceLicenseMethodParams paramsTrue = (UploadServiceLicenseMethodParams) params;

        try {
            // action_type is sent as the int code given by EUploadFileCodeUtil and is left out
            // when null. A failure in put is printed, and the body is sent without the field.
            if (paramsTrue.action_type != null) {
                systemJObj
                        .put("action_type", EUploadFileCodeUtil.toInt(paramsTrue.action_type));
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

        UploadServiceLicenseModel model = new UploadServiceLicenseModel();
        JSONObject tmp = null;

        try {
            if (jObj.has("upload_url")) {
                model.upload_url = jObj.getString("upload_url");
            }

            if (jObj.has("file_key")) {
                model.file_key = jObj.getString("file_key");
            }

            // policy and signature sit in a nested "params" object, and a missing key leaves its
            // model field null. A JSONException, such as "params" not being an object, stops
            // reading but still returns the partly filled model.
            if (jObj.has("params")) {
                tmp = jObj.getJSONObject("params");

                if (tmp.has("policy")) {
                    model.policy = tmp.getString("policy");
                }

                if (tmp.has("signature")) {
                    model.signature = tmp.getString("signature");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (T) model;
    }

}
