/*
 * Buys a video. buy posts an empty BaseParams and returns a StoreVideoResultModel with the reply's
 * ref_id and its user, parsed by UserModelParserUtil. It returns null for a null reply or any
 * exception.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.StoreVideoResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 购买视频接口
 */
public class StoreVideoAPI extends BaseAPI {

    private static StoreVideoAPI instance;

    private final String APP_API_METHOD_URL = "store/video.json";

    private StoreVideoAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static StoreVideoAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new StoreVideoAPI(context);
        }
        return instance;
    }

    public StoreVideoResultModel buy(){
        // No request fields of its own, so a new BaseParams is sent each time.
        String response = requestPost(new BaseParams(), true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        StoreVideoResultModel model = null;

        if(jResponse == null){
            return (T) model;
        }

        // Non-null even when the reply has neither key.
        model = new StoreVideoResultModel();

        try {
            if(jResponse.has("ref_id")) {
                model.ref_id = jResponse.getInt("ref_id");
            }

            if (jResponse.has("user")) {
                JSONObject jUser = jResponse.getJSONObject("user");
                // A failure while parsing the user object discards the whole model, including a
                // ref_id already read.
                model.user = UserModelParserUtil.parse(jUser);
            }

        }catch (Exception e){
            e.printStackTrace();
            model = null;
        }

        return (T) model;
    }
}
