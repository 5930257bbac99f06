/*
 * Turns notification JSON into NoticeModel objects, from a single object or from an array parsed
 * element by element. The server's "page_ref" integer becomes the model's type through
 * ENotifyTypeUtil. The sender is handed to UserModelParserUtil.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.NoticeModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ENotifyTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeModelParserUtil {

    public static List<NoticeModel> parse(JSONArray jObj) {
        if (jObj == null) {
            return null;
        }

        List<NoticeModel> list = null;

        try {
            list = new ArrayList<NoticeModel>();
            JSONObject tmp = null;
            NoticeModel model = null;
            for (int i = 0; i < jObj.length(); i++) {
                // A notice that fails to parse is skipped. An element that is not a JSON object
                // throws here and makes the whole list null.
                tmp = jObj.getJSONObject(i);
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

    public static NoticeModel parse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        NoticeModel model = null;

        try {
            model = new NoticeModel();

            if (jObj.has("id")) {
                model.id = jObj.getInt("id");
            }

            if (jObj.has("content")) {
                model.content = jObj.getString("content");
            }

            if (jObj.has("url")) {
                model.url = jObj.getString("url");
            }

            if (jObj.has("mctime")) {
                // mctime is read as milliseconds since the epoch.
                model.mctime = new Date(jObj.getLong("mctime"));
            }

            if (jObj.has("page_ref")) {
                // The key "page_ref" fills the field named type.
                model.type = ENotifyTypeUtil.toEnum(jObj.getInt("page_ref"));
            }

            // "sender" is not checked for JSON null. A null value throws in getJSONObject, and the
            // whole notice comes back null.
            if (jObj.has("sender")) {
                model.sender = UserModelParserUtil.parse(jObj.getJSONObject("sender"));
            }

            if (jObj.has("title")) {
                model.title = jObj.getString("title");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading a field discards the notice entirely.
            model = null;
        }

        return model;
    }
}
