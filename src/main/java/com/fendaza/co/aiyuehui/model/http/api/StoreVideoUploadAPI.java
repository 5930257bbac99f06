/*
 * Tells the server that a video file finished uploading. upload posts whichever of fk_fname,
 * fk_fvideo and fname are set, then passes the reply to parseResponse. It returns nothing, since
 * doParse yields null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreVideoUploadMethodParams;

import org.json.JSONObject;

/**
 * 视频文件上传完成后调用的接口
 */

public class StoreVideoUploadAPI extends BaseAPI {

    private static StoreVideoUploadAPI instance;

    private final String APP_API_METHOD_URL = "store/video/upload.json";

    private StoreVideoUploadAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static StoreVideoUploadAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new StoreVideoUploadAPI(context);
        }
        return instance;
    }

    public void upload(StoreVideoUploadMethodParams params){
        String response = requestPost(params, true);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return this.APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jParams, T tParameter) {
        // With a null body or null params, nothing is added.
        if(jParams != null && tParameter != null){
            StoreVideoUploadMethodParams params = (StoreVideoUploadMethodParams) tParameter;
            try {
                // Each field is sent only if non-null. A put that throws stops the ones after it,
                // but those already put stay in the body.
                if(params.fk_fname != null){
                    jParams.put("fk_fname", params.fk_fname);
                }

                if(params.fk_fvideo != null){
                    jParams.put("fk_fvideo", params.fk_fvideo);
                }

                if(params.fname != null){
                    jParams.put("fname", params.fname);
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
