/*
 * Fetches posts for a given position from "posts/list/anonymous.json" and returns them as
 * PostModel objects. get passes the params to requestPost with the false flag and then through
 * parseResponse. The hooks send only lng and lat and parse the "posts" array the same way
 * PostsListAPI does.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.PostModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsListAnonymousMethodParams;

import java.util.List;

import org.json.JSONObject;

public class PostsListAnonymousAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "posts/list/anonymous.json";
    /**
     * Instance
     */
    private static PostsListAnonymousAPI instance;

    private PostsListAnonymousAPI(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance; a null context before that returns null,
     * and later contexts are ignored.
     */
    public static PostsListAnonymousAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PostsListAnonymousAPI(context);
        }
        return instance;
    }

    public List<PostModel> get(PostsListAnonymousMethodParams params) {
        List<PostModel> result;
        // The cast relies on doParse returning a List<PostModel> or null.
        result = (List<PostModel>) parseResponse(requestPost(
                params,
                false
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
            PostsListAnonymousMethodParams params = (PostsListAnonymousMethodParams) paramsBean;
            try {
                // Coordinates are optional: a null lng or lat is left out rather than sent.
                if (params.lng != null) {paramsJSON.put("lng", params.lng);}
                if (params.lat != null) {paramsJSON.put("lat", params.lat);}

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseData) {
        // Stays null for a null response, a missing "posts" key or a parse failure.
        List<PostModel> result = null;
        if (responseData != null) {
            try {
                if (responseData.has("posts")) {
                    result = PostModelParserUtil.parse(responseData.getJSONArray("posts"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) result;
    }
}
