/*
 * Posts a uid to the video-verify-asset endpoint. getAsset sends the request and passes the reply
 * to parseResponse. doParse returns null and getAsset returns nothing, so no asset data reaches
 * the caller from this class.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.VerifyVideoAssetMethodParams;

import org.json.JSONObject;

/**
 * 获取被查看用户视频认证的文件信息
 */
public class StoreVerifyVideoAssetAPI extends BaseAPI {

    private static StoreVerifyVideoAssetAPI instance;

    private final String APP_API_METHOD_URL = "store/video-verify-asset.json";

    private StoreVerifyVideoAssetAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static StoreVerifyVideoAssetAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new StoreVerifyVideoAssetAPI(context);
        }
        return instance;
    }

    public void getAsset(VerifyVideoAssetMethodParams params){
        String response = requestPost(params, true);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        if(jParams != null && tParameter != null){
            VerifyVideoAssetMethodParams params = (VerifyVideoAssetMethodParams) tParameter;
            try {
                // A null uid leaves the body without a uid.
                if(params.uid != null){
                    jParams.put("uid", params.uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        // The reply is not read.
        return null;
    }
}
