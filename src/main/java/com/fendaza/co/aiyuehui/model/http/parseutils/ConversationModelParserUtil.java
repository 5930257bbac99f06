/*
 * Parses chat messages from JSON into ConversationModel objects, from a single object or from an
 * array. The array form calls the object form for each element. The content_type integer is mapped
 * to a message-type enum through EMessageTypeUtil.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EMessageTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationModelParserUtil {

    public static List<ConversationModel> parse(JSONArray jObj) {
        if (jObj == null) {
            return null;
        }

        List<ConversationModel> list = null;

        try {
            list = new ArrayList<ConversationModel>();
            JSONObject tmp = null;
            ConversationModel model = null;
            for (int i = 0; i < jObj.length(); i ++) {
                tmp = jObj.getJSONObject(i);
                // A message whose fields fail to parse comes back null and is skipped. An element
                // that is not a JSON object throws in getJSONObject and turns the whole list into
                // null.
                model = parse(tmp);
                if (model != null) {
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    public static ConversationModel parse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        ConversationModel model = null;

        try {
            model = new ConversationModel();

            // Absent keys leave fields at their defaults. Any exception, such as a non-numeric id,
            // makes the method return null rather than a partial message.
            if (jObj.has("id")) {
                model.id = jObj.getInt("id");
            }

            if (jObj.has("content")) {
                model.content = jObj.getString("content");
            }

            if (jObj.has("sender_uid")) {
                model.sender_uid = jObj.getInt("sender_uid");
            }

            if (jObj.has("mctime")) {
                // mctime is read as milliseconds since the epoch.
                model.mctime = new Date(jObj.getLong("mctime"));
            }

            if (jObj.has("content_type")) {
                model.content_type = EMessageTypeUtil.toEnum(jObj.getInt("content_type"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }
}
