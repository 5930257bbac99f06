/*
 * Creates a deal through deal/create.json and returns the resulting DealModel. getInstance lazily
 * builds one shared instance. create posts the params. prepareAPIParams writes the enum fields as
 * ints, the share targets as a JSON array and the other fields as they are. doParse assembles the
 * model from the "user", "rel", "share_data" and "ref_id" parts of the reply, using the matching
 * parser utilities.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.http.parseutils.RelationshipModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.ShareDataModelParserUtil;
import com.fendaza.co.aiyuehui.model.http.parseutils.UserModelParserUtil;
import com.fendaza.co.aiyuehui.pojo.DealModel;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.ESocialType;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDealActionTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESocialTypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建 deal
 */
public class DealCreateAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "deal/create.json";
    /**
     * Set by the first getInstance call that has a non-null context. Later contexts are not used.
     */
    private static DealCreateAPI instance;

    private DealCreateAPI(final Context context){
        super(context);
    }

    public static DealCreateAPI getInstance(final Context context){
        if(null == instance && null != context){
            instance = new DealCreateAPI(context);
        }
        return instance;
    }

    public DealModel create(final DealCreateMethodParams params){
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
            final DealCreateMethodParams params = (DealCreateMethodParams) methodParamsObject;
            try{
                if(null != params.action_type){
                    // action_type and date_content_type are enums. They are sent as ints through
                    // EDealActionTypeUtil and EDatingTypeUtil.
                    paramsJSON.put("action_type" , EDealActionTypeUtil.toInt(params.action_type));
                }
                if(null != params.deal_sign_str){
                    paramsJSON.put("deal_sign_str" , params.deal_sign_str);
                }
                if(null != params.uid){
                    paramsJSON.put("uid" , params.uid);
                }
                if(null != params.date_price){
                    paramsJSON.put("date_price" , params.date_price);
                }
                if(null != params.date_content_type){
                    paramsJSON.put("date_content_type" , EDatingTypeUtil.toInt(params.date_content_type));
                }
                if(null != params.share_to){
                    // Each ESocialType becomes its int, in list order, so a share_to with two
                    // targets is sent as a two-element int array. An empty share_to still sends an
                    // empty array, while a null share_to leaves the key out.
                    final JSONArray shareToJSON = new JSONArray();
                    for(ESocialType t : params.share_to){
                        shareToJSON.put(ESocialTypeUtil.toInt(t));
                    }
                    paramsJSON.put("share_to", shareToJSON);
                }
                if(null != params.gift_name){
                    paramsJSON.put("gift_name", params.gift_name);
                }
                if(null != params.fk_gift_photo){
                    paramsJSON.put("fk_gift_photo", params.fk_gift_photo);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(final JSONObject resultJSON){
        DealModel rsl = null;
        if(null != resultJSON){
            // A non-null response always produces a model. If none of the four keys is present,
            // its fields stay unassigned.
            rsl = new DealModel();
            try{
                if(resultJSON.has("user")){
                    rsl.user = UserModelParserUtil.parse(resultJSON.getJSONObject("user"));
                }
                if(resultJSON.has("rel")){
                    rsl.rel = RelationshipModelParserUtil.parse(resultJSON.getJSONObject("rel"));
                }
                if(resultJSON.has("share_data")){
                    rsl.share_data = ShareDataModelParserUtil.parse(resultJSON.getJSONObject("share_data"));
                }
                if(resultJSON.has("ref_id")){
                    rsl.ref_id = resultJSON.getInt("ref_id");
                }
            }catch(Exception e){
                e.printStackTrace();
                // Any failure in getJSONObject, getInt or a parser throws away the whole model and
                // returns null. So a bad "share_data" also loses a user and rel that were already
                // parsed.
                rsl = null;
            }
        }
        return (T) rsl;
    }
}
