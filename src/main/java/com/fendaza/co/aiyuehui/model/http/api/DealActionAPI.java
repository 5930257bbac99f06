/*
 * Performs an action on a deal through deal/action.json and ignores the response. getInstance
 * lazily builds one shared instance. action posts the params. prepareAPIParams converts the action
 * and deny enums to ints and copies rel_id, deal_sign_str and uid. doParse always returns null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.DealActionMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingActionTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDenyTypeUtil;

import org.json.JSONObject;

/**
 * 对某个 deal 执行相关动作。
 */
public class DealActionAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "deal/action.json";
    /**
     * Built by the first getInstance call with a non-null context, and shared after that.
     */
    private static DealActionAPI instance;

    private DealActionAPI(final Context context){
        super(context);
    }

    public static DealActionAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new DealActionAPI(context);
        }
        return instance;
    }

    public void action(final DealActionMethodParams params){
        parseResponse(requestPost(params, true));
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
            final DealActionMethodParams params = (DealActionMethodParams) methodParamsObject;
            try{

                if(null != params.action_type){
                    // The action enum is sent as the integer from EDatingActionTypeUtil.toInt, not
                    // as the enum itself.
                    paramsJSON.put("action_type" ,   EDatingActionTypeUtil.toInt(params.action_type));
                }
                if(null != params.rel_id){
                    paramsJSON.put("rel_id" , params.rel_id);
                }
                if(null != params.deal_sign_str){
                    paramsJSON.put("deal_sign_str" , params.deal_sign_str);
                }
                if(null != params.uid){
                    paramsJSON.put("uid" , params.uid);
                }
                if(null != params.deny_type){
                    // deny_type is converted with EDenyTypeUtil.toInt, and it is sent only when
                    // set. A null deny_type leaves the key out.
                    paramsJSON.put("deny_type" , EDenyTypeUtil.toInt(params.deny_type));
                }


            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject postsJSON){
        // Always null, so the value that action gets from parseResponse carries nothing.
        return null;
    }

}
