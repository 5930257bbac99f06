/*
 * Marks one photo as the cover by posting its photo_id to "photos/stick.json" with the true flag.
 * setCover passes the params through requestPost and parseResponse. doParse returns null, so the
 * call yields nothing, and the only request field is photo_id, which is omitted when null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SetPhotoCoverMethodParams;

import org.json.JSONObject;

public class SetPhotosCoverAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "photos/stick.json";
    /**
     * Instance
     */
    private static SetPhotosCoverAPI instance;

    private SetPhotosCoverAPI(Context context) {
        super(context);
    }

    /**
     * Uses the same lazy rule as the other APIs: the first non-null context creates the instance,
     * and a null context before that returns null.
     */
    public static final SetPhotosCoverAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SetPhotosCoverAPI(context);
        }
        return instance;
    }


    public void setCover(SetPhotoCoverMethodParams params) {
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
            SetPhotoCoverMethodParams params = (SetPhotoCoverMethodParams) paramsBean;
            try {
                if (params.photo_id != null) {paramsJSON.put("photo_id", params.photo_id);}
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
