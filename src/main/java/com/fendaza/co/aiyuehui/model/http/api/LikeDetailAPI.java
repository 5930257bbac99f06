/*
 * Fetches who liked a given post. It posts post_id to the like detail endpoint and maps the reply
 * into a PostLikeDetailResultModel with the list of liking users, the like count and a liked
 * value. getDetail chains requestPost and parseResponse. The hooks supply the path, add post_id
 * and parse the data object. A missing key leaves its field at the default, while a wrongly typed
 * key makes the result null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.PostLikeDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsLikeDetailMethodParams;

import org.json.JSONObject;

/**
 * 获取指定帖子的喜欢详情接口
 * API不能和逻辑耦合，负责解析各种数据：JSON->object
 */
public class LikeDetailAPI extends BaseAPI {

    private static LikeDetailAPI instance;

    private final String APP_API_METHOD_URL = "posts/like/detail.json";

    private LikeDetailAPI(Context context) {
        super(context);
    }

    /**
     * The first call with a non-null context creates the single instance, and later contexts are
     * ignored.
     */
    public static LikeDetailAPI getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new LikeDetailAPI(context);
        }

        return instance;
    }

    /**
     * The result is null when the reply has no data object or any field fails to parse.
     */
    public PostLikeDetailResultModel getDetail(PostsLikeDetailMethodParams methodParams) {
        //1. 访问网络
        String rawResponse = requestPost(methodParams, true);
        //2. 解析返回值
        return (PostLikeDetailResultModel) parseResponse(rawResponse);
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

            // The cast sits outside the try, so a params object of another type throws
            // ClassCastException to the caller.
            PostsLikeDetailMethodParams methodParams_2 = (PostsLikeDetailMethodParams) methodParams;

            try {

                if (methodParams_2.post_id != null) {
                    // Without post_id the request carries no post key at all.
                    rawJSONParams.put("post_id", methodParams_2.post_id);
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

        PostLikeDetailResultModel resultData = null;

        // 解析失败的话，在这里直接返回空
        if (rawDataJSON == null) {
            return null;
        } else {
            // The model is created before any field is read, so a reply with none of the keys
            // yields an empty model, not null.
            resultData = new PostLikeDetailResultModel();
        }

        try {

            // 喜欢该帖子的用户列表
            if (rawDataJSON.has("users")) {
                // This uses the array overload of UserModelParserUtil.parse. getJSONArray throws
                // if "users" is null or not an array, and the catch then returns null for
                // everything.
                resultData.users = UserModelParserUtil.parse(rawDataJSON.getJSONArray("users"));
            }

            if (rawDataJSON.has("like_count")) {
                resultData.like_count = rawDataJSON.getInt("like_count");
            }

            if (rawDataJSON.has("liked")) {
                // liked is read as an int. A JSON true or false here throws and discards the
                // result.
                resultData.liked = rawDataJSON.getInt("liked");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (T) resultData;
    }

}
