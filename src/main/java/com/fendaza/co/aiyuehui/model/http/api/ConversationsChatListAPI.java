/*
 * Fetches one page of chat conversations with a single user from conversations/chat/list.json and
 * returns them as a list of ConversationModel. getInstance lazily builds one shared instance. get
 * passes the params to requestPost and the reply to parseResponse. The base class relies on
 * getAPIUrl for the path, on prepareAPIParams to add the uid and paging fields, and on doParse to
 * turn the "conversations" array into models.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.ConversationModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatListMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取与某位用户的chat列表
 */
public class ConversationsChatListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/chat/list.json";
    /**
     * Set by the first getInstance call with a non-null context. Until then, a null context makes
     * getInstance return null.
     */
    private static ConversationsChatListAPI instance;

    private ConversationsChatListAPI(final Context context){
        super(context);
    }

    public static ConversationsChatListAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new ConversationsChatListAPI(context);
        }
        return instance;
    }

    public List<ConversationModel> get(final ConversationsChatListMethodParams params){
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
            final ConversationsChatListMethodParams params = (ConversationsChatListMethodParams) methodParamsObject;
            // Each field is added only when non-null, so an unset page_id, page_time, uid or
            // reverse is left out of the request instead of being sent as null. If a put throws,
            // the fields added before it remain.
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
                if(null != params.reverse){
                    paramsJSON.put("reverse" , params.reverse);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject resultJSON){
        // Stays null when the response is null, when it has no "conversations" key, or when
        // reading or parsing the array throws. Callers therefore get null, not an empty list, in
        // those cases.
        List<ConversationModel> rsl = null;
        if(null != resultJSON){
            try{
                if(resultJSON.has("conversations")){
                    final JSONArray conversationsJSON = resultJSON.getJSONArray("conversations");
                    rsl = ConversationModelParserUtil.parse(conversationsJSON);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return (T) rsl;
    }
}
