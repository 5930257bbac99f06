/*
 * Retrieves a page of conversations from conversations/list.json and returns them as a list of
 * DatesModel. getInstance lazily builds one shared instance. get posts the params through BaseAPI.
 * prepareAPIParams adds page_id, page_time and type when they are set. doParse passes the
 * "conversations" array to ConversationLatestModelParserUtil.parse to build the list.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.ConversationLatestModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsListMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取chat-conversations列表
 */
public class ConversationsListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/list.json";
    /**
     * Set by the first getInstance call with a non-null context, and shared by every caller after
     * that.
     */
    private static ConversationsListAPI instance;

    private ConversationsListAPI(final Context context){
        super(context);
    }

    public static ConversationsListAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new ConversationsListAPI(context);
        }
        return instance;
    }

    public List<DatesModel> get(final ConversationsListMethodParams params){
        return parseResponse(requestPost(params, true));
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
            final ConversationsListMethodParams params = (ConversationsListMethodParams) methodParamsObject;
            try{
                // Unset paging fields are left out of the request. If put throws partway, the keys
                // added before it remain.
                if(null != params.page_id){
                    paramsJSON.put("page_id", params.page_id);
                }
                if(null != params.page_time){
                    paramsJSON.put("page_time" , params.page_time);
                }
                if(null != params.type){
                    paramsJSON.put("type" , params.type);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject resultJSON){
        // Stays null for a null response, a missing "conversations" key, or an array that cannot
        // be read or parsed.
        List<DatesModel> rsl = null;
        if(null != resultJSON){
            try{
                if(resultJSON.has("conversations")){
                    final JSONArray conversationsJSON = resultJSON.getJSONArray("conversations");
                    rsl = ConversationLatestModelParserUtil.parse(conversationsJSON);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return (T) rsl;
    }
}
