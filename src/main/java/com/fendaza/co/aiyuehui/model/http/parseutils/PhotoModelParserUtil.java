/*
 * Parses photo entries from JSON into PhotoModel objects, from a single object or from an array.
 * The array form calls the single-object form for each element and skips entries that come back
 * null.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import android.annotation.SuppressLint;

import com.fendaza.co.aiyuehui.pojo.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoModelParserUtil {

    public static List<PhotoModel> parse(JSONArray jObj) {
        if (jObj == null) {
            return null;
        }

        List<PhotoModel> list = null;

        try {
            list = new ArrayList<PhotoModel>();
            JSONObject tmp = null;
            PhotoModel model = null;
            for (int i = 0; i < jObj.length(); i ++) {
                // An element that is not a JSON object throws here and makes the whole list null,
                // not just that entry.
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

    /**
     * The annotation only silences an Android lint check and does not change behaviour.
     */
    @SuppressLint("UseValueOf")
    public static PhotoModel parse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        PhotoModel model = null;

        try {
            model = new PhotoModel();

            // id, fname and like_count are not checked for JSON null. A null id or like_count
            // makes getInt throw, and the photo is dropped.
            if (jObj.has("id")) {
                model.id = jObj.getInt("id");
            }

            if (jObj.has("fname")) {
                model.fname = jObj.getString("fname");
            }

            if (jObj.has("like_count")) {
                model.likeCount = jObj.getInt("like_count");
            }

            if (jObj.has("liked") && !jObj.isNull("liked")) {
                // Any non-zero integer means liked: 1 gives true, 0 gives false.
                model.liked = (jObj.getInt("liked") != 0);
            }

            // apply, stick and level keep their defaults when the key is missing or JSON null.
            if (jObj.has("apply") && !jObj.isNull("apply")) {
                model.apply = jObj.getInt("apply");
            }

            if (jObj.has("stick") && !jObj.isNull("stick")) {
                model.stick = jObj.getInt("stick");
            }

            if (jObj.has("level") && !jObj.isNull("level")) {
                model.level = jObj.getInt("level");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading discards the photo, so the array form leaves it out.
            model = null;
        }
        return model;
    }
}
