/*
 * Adds a photo to the album. It posts a file_key to the photo add endpoint and parses the reply's
 * "post" object into a PostModel. add chains requestPost and parseResponse. The hooks supply the
 * path, copy file_key and read the post. Unlike most APIs here, doParse has no early return: every
 * failure, including a null data object, falls through to returning null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.PostModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsPhotoAddMethodParams;

import org.json.JSONObject;

/**
 * 添加相册照片接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class PhotoAddAPI extends BaseAPI {

    private static PhotoAddAPI instance;

    private final String APP_API_METHOD_URL = "posts/photo/add.json";

    private PhotoAddAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context builds the instance, and later contexts are ignored.
     */
    public static PhotoAddAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PhotoAddAPI(context);
        }

        return instance;
    }

    public PostModel add(PostsPhotoAddMethodParams methodParams) {
        //1. 访问网络
        String rawResponse = requestPost(methodParams, true);
        //2. 解析返回值
        return (PostModel) parseResponse(rawResponse);
    }

    // 返回 API 的  URL 外链
    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    // 在发起请求之前，准备好 请求的 URL 上的数据
    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rawJSONParams, T methodParams) {
        if (rawJSONParams != null && methodParams != null) {
            // The cast is outside the try, so the wrong params type throws ClassCastException to
            // the caller.
            PostsPhotoAddMethodParams methodParams_2 = (PostsPhotoAddMethodParams) methodParams;

            try {
                if (methodParams_2.file_key != null) {
                    // Without file_key the request has no file key.
                    rawJSONParams.put("file_key", methodParams_2.file_key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rawJSONParams;
    }

    // 解析 API 返回的  JSON
    @Override
    protected <T> T doParse(JSONObject rawDataJSON) {
        // This stays null unless the "post" key is present and parses.
        PostModel dataObj = null;
        if (rawDataJSON != null) {
            try {
                // When "post" is missing, no parse is tried and null is returned. When "post" is
                // not an object, the exception is printed and dataObj stays null.
                if (rawDataJSON.has("post"))
                    dataObj = PostModelParserUtil.parse(rawDataJSON.getJSONObject("post"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) dataObj;
    }

}
