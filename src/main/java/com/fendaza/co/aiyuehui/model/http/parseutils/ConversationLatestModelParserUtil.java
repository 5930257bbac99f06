/*
 * Converts conversation summaries from JSON into models. The array form passes each element to
 * parseForDatesModel, which wraps a ConversationLatestModel and an optional RelationshipModel in a
 * DatesModel. parseForConversation reads the same conversation fields but returns the bare model,
 * without the wrapper or relationship. Sender data is handed to UserModelParserUtil and
 * relationship data to RelationshipModelParserUtil.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.RelationshipModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationLatestModelParserUtil {

    public static List<DatesModel> parse(JSONArray jObj) {
        if (jObj == null) {
            return null;
        }

        List<DatesModel> list = null;

        try {
            list = new ArrayList<DatesModel>();
            JSONObject tmp = null;
            DatesModel dataModel = null;
            // An element that fails inside parseForDatesModel comes back null and is skipped. An
            // element that is not a JSON object makes getJSONObject throw here, and the whole list
            // becomes null.
            for (int i = 0; i < jObj.length(); i ++) {
                tmp = jObj.getJSONObject(i);
                dataModel = parseForDatesModel(tmp);
                if (dataModel != null) {
                    list.add(dataModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    public static DatesModel parseForDatesModel(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        DatesModel model = null;

        try {
            model = new DatesModel();
            ConversationLatestModel cModel = new ConversationLatestModel();

            if (jObj.has("id")) {
                cModel.id = jObj.getInt("id");
            }

            if (jObj.has("content")) {
                cModel.content = jObj.getString("content");
            }

            if (jObj.has("unread_count")) {
                cModel.unread_count = jObj.getInt("unread_count");
            }

            if (jObj.has("mctime")) {
                // The long is used directly as milliseconds since the epoch, so 1000 becomes one
                // second past the epoch.
                cModel.mctime = new Date(jObj.getLong("mctime"));
            }

            // Unlike "rel", "sender" is not checked for JSON null. A null value makes
            // getJSONObject throw, and the whole entry is dropped.
            if (jObj.has("sender")) {
                cModel.sender = UserModelParserUtil.parse(jObj.getJSONObject("sender"));
            }

            // relationshipModel stays null when "rel" is absent or JSON null.
            if (jObj.has("rel") && !jObj.isNull("rel")) {
                RelationshipModel relModel = RelationshipModelParserUtil.parse(jObj.getJSONObject("rel"));
                model.relationshipModel = relModel;
            }

            // The conversation is attached only after every field has parsed. Any exception above
            // returns null instead of a half-filled wrapper.
            model.conversationModel = cModel;

        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

    /**
     * Reads the same fields as parseForDatesModel, ignores "rel", and returns the conversation
     * model without a DatesModel wrapper.
     */
    public static ConversationLatestModel parseForConversation(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        ConversationLatestModel model = null;

        try {
            model = new ConversationLatestModel();

            if (jObj.has("id")) {
                model.id = jObj.getInt("id");
            }

            if (jObj.has("content")) {
                model.content = jObj.getString("content");
            }

            if (jObj.has("unread_count")) {
                model.unread_count = jObj.getInt("unread_count");
            }

            if (jObj.has("mctime")) {
                model.mctime = new Date(jObj.getLong("mctime"));
            }

            if (jObj.has("sender")) {
                model.sender = UserModelParserUtil.parse(jObj
                        .getJSONObject("sender"));
            }


        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }
}
