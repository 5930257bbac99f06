/*
 * Signs in to one activity, or cancels that sign-in, via dates/sign.json. The activity is
 * identified by act_id, and is_cancel chooses the cancel. getInstance lazily builds one shared
 * instance. sign posts the params and ignores the reply, since doParse always returns null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.DatesSignMethodParams;

import org.json.JSONObject;

/**
 * 某个活动的 签到／取消签到功能。
 */
public class DatesSignAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "dates/sign.json";
    /**
     * Set by the first getInstance call with a non-null context. A null context before that makes
     * getInstance return null.
     */
    private static DatesSignAPI instance;

    private DatesSignAPI(final Context context){
        super(context);
    }

    public static DatesSignAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new DatesSignAPI(context);
        }
        return instance;
    }

    public void sign(final DatesSignMethodParams params){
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
            final DatesSignMethodParams params = (DatesSignMethodParams) methodParamsObject;
            try{

                if(null != params.act_id){
                    paramsJSON.put("act_id" , params.act_id);
                }

                // is_cancel is sent only when set, so leaving it null omits the key entirely
                // instead of sending false.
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
