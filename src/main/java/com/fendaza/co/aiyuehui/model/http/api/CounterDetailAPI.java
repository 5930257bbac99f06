/*
 * Reads the account counters, the number of new conversations and new notices, from
 * account/counter/detail.json. get posts an empty BaseParams. prepareAPIParams adds nothing to it.
 * doParse fills a CounterDetailModel from the nested "counter" object.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.CounterDetailModel;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 获取一些计数（新会话数，新通知数等）
 */
public class CounterDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/counter/detail.json";
    private static CounterDetailAPI instance;

    private CounterDetailAPI(final Context context){
        super(context);
    }

    public static CounterDetailAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new CounterDetailAPI(context);
        }
        return instance;
    }

    public CounterDetailModel get(){
        // Needs no caller input. A fresh BaseParams is passed so that requestPost still receives a
        // params object.
        return parseResponse(requestPost(new BaseParams() ,true));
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
        // Returns the JSON unchanged, because this request carries no method-specific fields.
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject resultJSON){
        CounterDetailModel rsl = null;
        if(null != resultJSON){
            try{
                // Without a "counter" key the result stays null. When the key is present, a model
                // is built, and any of new_conversation or new_notice that is missing is left
                // unassigned. For example, {"counter":{"new_notice":3}} sets only new_notice, to
                // 3.
                if(resultJSON.has("counter")){
                    final JSONObject counterJSON = resultJSON.getJSONObject("counter");
                    if(null == counterJSON){
                        return null;
                    }else{
                        rsl = new CounterDetailModel();
                        if(counterJSON.has("new_conversation")){
                            rsl.new_conversation = counterJSON.getInt("new_conversation");
                        }
                        if(counterJSON.has("new_notice")){
                            rsl.new_notice = counterJSON.getInt("new_notice");
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                // A non-integer count or a non-object "counter" throws away the model, so the
                // result is null.
                rsl = null;
            }
        }
        return (T) rsl;
    }
}
