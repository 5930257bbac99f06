/*
 * Sends one chat message to a user through conversations/chat/send.json and returns the
 * conversation as the server reports it after the send. getInstance lazily builds one shared
 * instance. send hands the params to the BaseAPI request and parse methods. Those use getAPIUrl
 * for the path, prepareAPIParams to write uid, the message type as an int and the content, and
 * doParse to read the "conversation" object back as a ConversationLatestModel.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.ConversationLatestModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatSendMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EMessageTypeUtil;

import org.json.JSONObject;

/**
 * 发送 chat 消息
 */
public class ConversationsChatSendAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/chat/send.json";
    /**
     * Created by the first getInstance call that has a non-null context, and reused after that.
     */
    private static ConversationsChatSendAPI instance;

    private ConversationsChatSendAPI(final Context context){
        super(context);
    }

    public static ConversationsChatSendAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new ConversationsChatSendAPI(context);
        }
        return instance;
    }

    public ConversationLatestModel send(final ConversationsChatSendMethodParams params){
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
            final ConversationsChatSendMethodParams params = (ConversationsChatSendMethodParams) methodParamsObject;
            try{
                if(null != params.uid){
                    paramsJSON.put("uid", params.uid);
                }
                if(null != params.type){
                    // The enum is not put directly. EMessageTypeUtil.toInt maps it to the integer
                    // the request carries.
                    paramsJSON.put("type", EMessageTypeUtil.toInt(params.type));
                }
                if(null != params.content){
                    paramsJSON.put("content" , params.content);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject resultJSON){
        // Returns null when the response is null, has no "conversation" key, or when reading or
        // parsing that object throws.
        ConversationLatestModel rsl = null;
        if(null != resultJSON){
            try{
                if(resultJSON.has("conversation")){
                    final JSONObject conversationJSON = resultJSON.getJSONObject("conversation");
                    rsl = ConversationLatestModelParserUtil.parseForConversation(conversationJSON);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return (T) rsl;
    }
}
