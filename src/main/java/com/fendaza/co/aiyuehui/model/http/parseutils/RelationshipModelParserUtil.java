/*
 * Converts one relationship JSON object into a RelationshipModel, copying only the keys that are
 * present and mapping the deal type and status codes through their enum helpers. Any read error
 * yields null instead of a partial model.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.RelationshipModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDealStatusUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDealTypeUtil;

import org.json.JSONObject;

public class RelationshipModelParserUtil {

    public static RelationshipModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        RelationshipModel model = null;
        try {
            model = new RelationshipModel();
            if (jsonObject.has("id")) {
                model.id = jsonObject.getInt("id");
            }
            if (jsonObject.has("deal_id")) {
                model.deal_id = jsonObject.getInt("deal_id");
            }
            if (jsonObject.has("deal_type")) {
                model.deal_type = EDealTypeUtil.toEnum(jsonObject
                        .getInt("deal_type"));
            }
            if (jsonObject.has("deal_status")) {
                model.deal_status = EDealStatusUtil.toEnum(jsonObject
                        .getInt("deal_status"));
            }
            // chat_lock becomes true only for exactly 1; values such as 0, 2 or -1 give false. A
            // non-integer value throws and nulls the model.
            if (jsonObject.has("chat_lock")) {
                model.chat_lock = 1 == jsonObject.getInt("chat_lock");
            }
            if (jsonObject.has("owner_uid")) {
                model.owner_uid = jsonObject.getInt("owner_uid");
            }
            if (jsonObject.has("deal_sign_str")) {
                model.deal_sign_str = jsonObject.getString("deal_sign_str");
            }

        } catch (Exception e) {
            // Because the exception is swallowed here, callers get null both for a null input and
            // for a bad input.
            e.printStackTrace();
            model = null;
        }

        return model;
    }

}
