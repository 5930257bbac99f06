/*
 * Fetches share content. get posts an action type, a list of social targets and a core_data
 * object, and turns the reply into a ShareDataModel through ShareDataModelParserUtil.
 * prepareAPIParams builds nested JSON for the array and object fields. doParse maps a null reply
 * or any parse exception to null, so callers see either a model or null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.ShareDataModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.ShareDataModel;
import com.fendaza.co.aiyuehui.pojo.dto.SnsActionMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享接口 - 获取分享文案等数据
 */
public class SnsActionAPI extends BaseAPI {

    private static SnsActionAPI instance;

    private final String APP_API_METHOD_URL = "sns/action.json";

    private SnsActionAPI(Context context){
        super(context);
    }

    /**
     * Same shared-instance rule: the first non-null context creates it, and before that the call
     * returns null.
     */
    public static SnsActionAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new SnsActionAPI(context);
        }
        return instance;
    }

    /**
     * Returns whatever doParse produced: a ShareDataModel or null.
     */
    public ShareDataModel get(SnsActionMethodParams params){
        String response = requestPost(params, true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        if(jParams != null && tParameter != null){
            SnsActionMethodParams params = (SnsActionMethodParams) tParameter;
            try {
                if(params.action_type != null){
                    jParams.put("action_type", params.action_type);
                }

                if(params.socials != null){
                    // Copied element by element so the body holds a JSON array. An empty socials
                    // array still sends [].
                    JSONArray jSocials = new JSONArray();
                    int length = params.socials.length;
                    for(int i=0; i<length; i++){
                        jSocials.put(params.socials[i]);
                    }

                    jParams.put("socials", jSocials);
                }

                if(params.core_data != null){
                    // core_data becomes a nested object. If this throws, the action_type and
                    // socials entries put earlier remain in the body.
                    JSONObject jCoreData = new JSONObject(params.core_data);
                    jParams.put("core_data", jCoreData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        ShareDataModel shareDataModel = null;

        if(jResponse == null) {
            return (T) shareDataModel;
        }

        shareDataModel = new ShareDataModel();

        try {
            // Any exception from the parser, not only a JSON error, yields null rather than a
            // partial model.
            shareDataModel = ShareDataModelParserUtil.parse(jResponse);
        }catch (Exception e){
            e.printStackTrace();
            shareDataModel = null;
        }

        return (T) shareDataModel;
    }
}
