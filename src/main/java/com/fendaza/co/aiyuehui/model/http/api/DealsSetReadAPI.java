/*
 * Marks a set of deals as read by posting their ids to deals/set-read.json, and ignores the reply.
 * getInstance lazily builds one shared instance. setRead sends the params. prepareAPIParams copies
 * deal_ids into a JSON array, and doParse returns null.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.DealsSetReadMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知已经读取
 */
public class DealsSetReadAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "deals/set-read.json";
    /**
     * Created by the first getInstance call with a non-null context, and reused by every caller
     * after that.
     */
    private static DealsSetReadAPI instance;

    private DealsSetReadAPI(final Context context){
        super(context);
    }

    public static DealsSetReadAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new DealsSetReadAPI(context);
        }
        return instance;
    }

    public void setRead(final DealsSetReadMethodParams params){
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
            final DealsSetReadMethodParams params = (DealsSetReadMethodParams) methodParamsObject;
            try{

                if(null != params.deal_ids){
                    // Ids are copied in array order, so {4, 9} is sent as [4,9]. An empty array
                    // sends "deal_ids": [], while a null array leaves the key out.
                    final JSONArray dealIdsJSON = new JSONArray();
                    for(int i=0;i<params.deal_ids.length; ++i){
                        dealIdsJSON.put(params.deal_ids[i]);
                    }
                    paramsJSON.put("deal_ids" , dealIdsJSON);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject postsJSON){
        // Always null, so setRead has no parsed result to use.
        return null;
    }

}
