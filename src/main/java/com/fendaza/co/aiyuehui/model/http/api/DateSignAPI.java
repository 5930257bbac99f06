/*
 * Posts a sign-up or a cancel for a post to posts/date/sign.json and discards the reply; the class
 * is marked deprecated. getInstance lazily builds one shared instance. sign sends post_id, ref_id
 * and is_cancel through prepareAPIParams. doParse returns null, so parsing yields no result for
 * the caller.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

import org.json.JSONObject;

/**
 * 踩约会
 */
@Deprecated
public class DateSignAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "posts/date/sign.json";
    /**
     * Created by the first getInstance call with a non-null context, and reused after that.
     */
    private static DateSignAPI instance;

    private DateSignAPI(final Context context){
        super(context);
    }

    public static DateSignAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new DateSignAPI(context);
        }
        return instance;
    }

    public void sign(final PostDateOrGiftSignUpOrCancelParams params){
        // The value from parseResponse is dropped, and the method returns nothing.
        parseResponse(requestPost(params,true));
    }


    ////////////////
    ////////////////  结构相应方法。
    ////////////////

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, final T methodParamsObject) {
        if(null != paramsJSON && null != methodParamsObject){
            final PostDateOrGiftSignUpOrCancelParams params = (PostDateOrGiftSignUpOrCancelParams) methodParamsObject;
            try{

                // Each field is added only when non-null. A put failure leaves the fields added
                // before it in paramsJSON.
                if(null != params.post_id){
                    paramsJSON.put("post_id" , params.post_id);
                }

                if(null != params.ref_id){
                    paramsJSON.put("ref_id" , params.ref_id);
                }

                if(null != params.is_cancel){
                    paramsJSON.put("is_cancel" , params.is_cancel);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject postsJSON){
        return null;
    }

}
