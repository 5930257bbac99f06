/*
 * Fetches a filtered page of posts from the "posts/list.json" endpoint and returns them as
 * PostModel objects. A caller gets the shared instance through getInstance and calls get, which
 * hands the params bean to the inherited requestPost and passes its result through parseResponse.
 * The overridden hooks supply the endpoint path, copy each non-null filter field into the request
 * JSON, and turn the response's "posts" array into the list that get casts and returns.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.PostModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsListMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EAgeLevelUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EFilterTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EIncomeLevelUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESchoolUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ETallLevelUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EWeightLevelUtil;

import java.util.List;

import org.json.JSONObject;

public class PostsListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "posts/list.json";
    /**
     * Instance
     */
    private static PostsListAPI instance;

    private PostsListAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context creates the instance. Later calls return it and
     * ignore their context, and a call with null before any creation returns null.
     */
    public static PostsListAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PostsListAPI(context);
        }
        return instance;
    }

    /**
     * doParse below builds either a List<PostModel> or null, which is what this cast expects. A
     * null list comes back when the response has no "posts" key or parsing throws.
     */
    public List<PostModel> get(PostsListMethodParams params) {
        List<PostModel> result;
        // The flag passed here is true, while the anonymous listing passes false for the same
        // call.
        result = (List<PostModel>) parseResponse(requestPost(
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
        // Both arguments must be non-null; otherwise paramsJSON is returned untouched, which may
        // be null.
        if (paramsJSON != null && paramsBean != null) {
            PostsListMethodParams params = (PostsListMethodParams) paramsBean;
            // Every filter is optional: a null field is left out of the request rather than sent
            // as null. All puts share one try, so an exception partway through keeps the keys
            // already written and still returns the object.
            try {
                if (params.page_id != null) {paramsJSON.put("page_id", params.page_id);}
                if (params.page_time != null) {paramsJSON.put("page_time", params.page_time);}
                // Enum filters go out as integers from their util's toInt, not as names.
                if (params.post_type != null) {paramsJSON.put("post_type", EFilterTypeUtil.toInt(params.post_type));}
                if (params.age != null) {paramsJSON.put("age", EAgeLevelUtil.toInt(params.age));}
                if (params.tall != null) {paramsJSON.put("tall", ETallLevelUtil.toInt(params.tall));}
                if (params.weight != null) {paramsJSON.put("weight", EWeightLevelUtil.toInt(params.weight));}
                if (params.education != null) {paramsJSON.put("education", ESchoolUtil.toInt(params.education));}
                if (params.date_intention != null) {paramsJSON.put("date_intention", EDatingTypeUtil.toInt(params.date_intention));}
                // Boolean filters are sent as 1 or 0. For example, has_photo = false puts
                // "has_photo": 0, while has_photo = null sends nothing.
                if (params.has_photo != null) {
                    if (params.has_photo) {paramsJSON.put("has_photo", 1);} else {paramsJSON.put("has_photo", 0);}
                }
                if (params.video != null) {
                    if (params.video) {paramsJSON.put("video", 1);} else {paramsJSON.put("video", 0);}
                }
                if (params.vip != null) {
                    if (params.vip) {paramsJSON.put("vip", 1);} else {paramsJSON.put("vip", 0);}
                }
                if (params.idc_verify != null) {
                    if (params.idc_verify) {paramsJSON.put("idc_verify", 1);} else {paramsJSON.put("idc_verify", 0);}
                }
                if (params.location_0 != null) {paramsJSON.put("location_0", params.location_0);}
                if (params.location_1 != null) {paramsJSON.put("location_1", params.location_1);}
                if (params.married != null) {
                    if (params.married) {paramsJSON.put("married", 1);} else {paramsJSON.put("married", 0);}
                }
                if (params.income != null) {paramsJSON.put("income", EIncomeLevelUtil.toInt(params.income));}
                if (params.uid != null) {paramsJSON.put("uid", params.uid);}
                if (params.stick_id != null) {paramsJSON.put("stick_id", params.stick_id);}

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseData) {
        // Stays null when the response is null, lacks "posts", or the array fails to parse, so
        // callers of get must handle a null list.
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
