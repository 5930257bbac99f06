/*
 * Converts one JSON object into a ShareDataModel by copying the content, pic_url and src_url
 * strings when their keys exist. A null input returns null, and any exception while reading
 * discards the model and returns null.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.ShareDataModel;

import org.json.JSONObject;

public class ShareDataModelParserUtil {

    public static ShareDataModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ShareDataModel model = null;
        try {
            model = new ShareDataModel();
            if (jsonObject.has("content")) {
                model.content = jsonObject.getString("content");
            }

            if (jsonObject.has("pic_url")) {
                model.pic_url = jsonObject.getString("pic_url");
            }

            if (jsonObject.has("src_url")) {
                model.src_url = jsonObject.getString("src_url");
            }

        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

}
