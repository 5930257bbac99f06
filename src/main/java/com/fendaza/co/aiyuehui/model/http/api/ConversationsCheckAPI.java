/*
 * Asks conversations/check.json whether a conversation has anything new and reduces the reply to a
 * Boolean. getInstance lazily builds one shared instance. check posts page_id, page_time, uid and
 * action_type, each added by prepareAPIParams only when set. doParse reads the "has_new" flag from
 * the response.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsCheckMethodParams;

import org.json.JSONObject;

/**
 * 检查聊天是否有更新
 */
public class ConversationsCheckAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/check.json";
    /**
     * Built once, by the first getInstance call with a non-null context. A null context before
     * that makes getInstance return null.
     */
    private static ConversationsCheckAPI instance;

    private ConversationsCheckAPI(final Context context){
        super(context);
    }

    public static ConversationsCheckAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new ConversationsCheckAPI(context);
        }
        return instance;
    }

    public Boolean check(final ConversationsCheckMethodParams params){
        return parseResponse(requestPost(params, true));  // 结果是解析过后的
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
            final ConversationsCheckMethodParams params = (ConversationsCheckMethodParams) methodParamsObject;
            // Only non-null fields go into the request. A put that throws leaves the earlier
            // fields in paramsJSON.
            try{
                if(null != params.page_id){
                    paramsJSON.put("page_id", params.page_id);
                }
                if(null != params.page_time){
                    paramsJSON.put("page_time" , params.page_time);
                }
                if(null != params.uid){
                    paramsJSON.put("uid" , params.uid);
                }
                if(null != params.action_type){
                    paramsJSON.put("action_type" , params.action_type);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject respJSON){
        // Starts as FALSE, so a null response, a missing "has_new" key or a read error all report
        // no news instead of null. For a reply of {"has_new": true}, the result is TRUE.
        Boolean rsl = Boolean.FALSE;
        if(null != respJSON){
            try{
                if(respJSON.has("has_new")){
                    rsl = new Boolean(respJSON.getBoolean("has_new"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return (T) rsl;
    }
}
