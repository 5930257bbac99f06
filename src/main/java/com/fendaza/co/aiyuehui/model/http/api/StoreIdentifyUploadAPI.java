/*
 * Tells the server that verification material was uploaded. upload posts the fk_fname, type and
 * remark fields that are set. doParse hands back the reply object unchanged, and upload then
 * discards it.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyUploadMethodParams;

import org.json.JSONObject;

/**
 * 认证信息上传完成后调用的接口
 */
public class StoreIdentifyUploadAPI extends BaseAPI {

    private static StoreIdentifyUploadAPI instance;

    private final String APP_API_METHOD_URL = "store/identify/upload.json";

    private StoreIdentifyUploadAPI(Context context){
        super(context);
    }

    /**
     * The first non-null context creates the shared instance. Before that, a null context returns
     * null.
     */
    public static StoreIdentifyUploadAPI getInstance(Context context){
        if(instance == null && context != null) {
            instance = new StoreIdentifyUploadAPI(context);
        }
        return instance;
    }

    public void upload(StoreIdentifyUploadMethodParams params){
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
            StoreIdentifyUploadMethodParams params = (StoreIdentifyUploadMethodParams) tParameter;
            try {
                // Each field is sent only when set, so an unset one is absent from the body rather
                // than sent as null.
                if(params.fk_fname != null){
                    jParams.put("fk_fname", params.fk_fname);
                }

                if(params.type != null){
                    jParams.put("type", params.type);
                }

                if(params.remark != null){
                    jParams.put("remark", params.remark);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jParams;
    }

    @Override
    protected <T> T doParse(JSONObject jResponse) {
        // Returns the raw reply, or null when the reply is null. No fields are checked.
        return (T) jResponse;
    }
}
