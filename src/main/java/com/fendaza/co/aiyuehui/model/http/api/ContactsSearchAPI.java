/*
 * Posts a contacts keyword search to the contacts/search.json endpoint through the BaseAPI request
 * methods and turns the reply into a ContactsSearchResultModel. getInstance lazily builds one
 * shared instance. search hands the params to requestPost and the reply to parseResponse. This
 * class supplies the endpoint path, prepareAPIParams to copy the keyword and paging key into the
 * request JSON, and doParse to read the user list and the next paging key back out.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.ContactsSearchResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.ContactsSearchMethodParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索联系人
 */
public class ContactsSearchAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "contacts/search.json";
    /**
     * Shared by all callers once set. The first getInstance call that gets a non-null context
     * creates it, and contexts passed to later calls are not used.
     */
    private static ContactsSearchAPI instance;

    private ContactsSearchAPI(final Context context){
        super(context);
    }

    public static ContactsSearchAPI getInstance(final Context context){
        // If no instance exists yet and the context is null, nothing is built and the call returns
        // null.
        if(null == instance && null != context){
            instance = new ContactsSearchAPI(context);
        }
        return instance;
    }

    public ContactsSearchResultModel search(final ContactsSearchMethodParams params){
        return parseResponse(requestPost(params,true));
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
            final ContactsSearchMethodParams params = (ContactsSearchMethodParams) methodParamsObject;
            try{

                // Only non-null fields are added. A first-page search with just kw set sends only
                // "kw" and no "next_page_key". If put throws, the fields already added stay in
                // paramsJSON.
                if(null != params.kw){
                    paramsJSON.put("kw" , params.kw);
                }

                if(null != params.next_page_key){
                    paramsJSON.put("next_page_key" , params.next_page_key);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject postsJSON){
        if(null == postsJSON){
            return null;
        }else{
            ContactsSearchResultModel rsl = new ContactsSearchResultModel();
            try{

                if(postsJSON.has("users")){
                    JSONArray usersJSONArray = null;
                    // A "users" value that is not an array makes getJSONArray throw. This inner
                    // catch absorbs that, so users stays unset while next_page_key is still read.
                    try{
                        usersJSONArray = postsJSON.getJSONArray("users");
                    }catch(JSONException e){
                        usersJSONArray = null;
                    }
                    if(null != usersJSONArray){
                        rsl.users  =UserModelParserUtil.parse( usersJSONArray);
                    }
                }
                if(postsJSON.has("next_page_key")){
                    rsl.next_page_key = postsJSON.getString("next_page_key");
                }

            }catch(Exception e){
                // Any other failure, such as from getString or the user parser, throws away the
                // partly filled model, and the method returns null.
                rsl = null;
                e.printStackTrace();
            }

            return (T) rsl;
        }
    }

}
