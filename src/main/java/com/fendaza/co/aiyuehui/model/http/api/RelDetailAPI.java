/*
 * Loads the relationship details for one user id from "rel/detail.json" and returns them as a
 * RelDetailResultModel. get sends the params through requestPost with the true flag and casts what
 * parseResponse returns. prepareAPIParams adds only the uid, and doParse fills the model's user,
 * rel and mp fields from the "user", "rel" and "asset.mp" parts of the response.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.RelationshipModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;

import org.json.JSONObject;

public class RelDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "rel/detail.json";
    /**
     * Instance
     */
    private static RelDetailAPI instance;

    private RelDetailAPI(Context context) {
        super(context);
    }

    public static RelDetailAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new RelDetailAPI(context);
        }
        return instance;
    }

    /**
     * The cast matches doParse, which yields a RelDetailResultModel or null.
     */
    public RelDetailResultModel get(RelDetailMethodParams params) {
        RelDetailResultModel result;
        result = (RelDetailResultModel) parseResponse(requestPost(
                params,
                true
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
            RelDetailMethodParams params = (RelDetailMethodParams) paramsBean;
            try {
                if (params.uid != null) {paramsJSON.put("uid", params.uid);}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseData) {
        RelDetailResultModel result = null;
        // A null response yields null, but a non-null response with none of the expected keys
        // yields an empty, non-null model.
        if (responseData == null) {
            // Do Nothing
        } else {
            result = new RelDetailResultModel();
            try {
                if (responseData.has("user")) {
                    result.user = UserModelParserUtil.parse(responseData.getJSONObject("user"));
                }
                if (responseData.has("rel")) {
                    result.rel = RelationshipModelParserUtil.parse(responseData.getJSONObject("rel"));
                }
                if (responseData.has("asset")) {
                    // mp is read only from inside the "asset" object; a top-level "mp" is ignored.
                    JSONObject asset = responseData.getJSONObject("asset");
                    if (asset != null) {
                        if (asset.has("mp")) {
                            result.mp = asset.getString("mp");
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure discards the partly filled model, so callers get null rather
                // than a model filled only up to the failing key.
                result = null;
                e.printStackTrace();
            }
        }
        return (T) result;
    }
}
