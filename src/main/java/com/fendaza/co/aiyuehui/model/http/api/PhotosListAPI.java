/*
 * Lists a user's album photos. It posts uid and fname to the photos list endpoint and parses the
 * reply's "photos" array with PhotoModelParserUtil. getList chains requestPost and parseResponse
 * and casts the outcome to ArrayList. doParse treats a missing or JSON-null "photos" the same and
 * returns null without throwing. Other failures are printed and also return null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.PhotoModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoListMethodParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取相册信息列表接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class PhotosListAPI extends BaseAPI {

    private static PhotosListAPI instance;

    private final String APP_API_METHOD_URL = "photos/list.json";


    private PhotosListAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance, and later contexts are ignored.
     */
    public static PhotosListAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PhotosListAPI(context);
        }

        return instance;
    }

    /**
     * The cast holds only if the parser returns an ArrayList. A null result passes through as
     * null.
     */
    public ArrayList<PhotoModel> getList(PhotoListMethodParams methodParams) {
        //1. 访问网络
        String rawResponse = requestPost(methodParams, true);
        //2. 解析返回值
        return (ArrayList<PhotoModel>) parseResponse(rawResponse);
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

            // The cast is outside the try, so another params type throws ClassCastException to the
            // caller.
            PhotoListMethodParams methodParams_2 = (PhotoListMethodParams) methodParams;

            try {
                if (methodParams_2.uid != null) {
                    // uid and fname are optional and added independently.
                    rawJSONParams.put("uid", methodParams_2.uid);
                }

                if (methodParams_2.fname != null) {
                    rawJSONParams.put("fname", methodParams_2.fname);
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
        List<PhotoModel> listObj = null;

        if (rawDataJSON != null) {
            try {
                // The isNull check keeps {"photos":null} from reaching getJSONArray, which would
                // throw. That reply simply yields null.
                if (rawDataJSON.has("photos") && !rawDataJSON.isNull("photos"))
                    listObj = PhotoModelParserUtil.parse(rawDataJSON.getJSONArray("photos"));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return (T) listObj;
    }

}
