/*
 * Converts server JSON for posts into PostModel objects. A nested user is handed to
 * UserModelParserUtil, while photo URLs and entry records are built inline. The array form runs
 * the object form on each element and keeps the non-null results. The object form copies only the
 * keys that are present, so absent keys leave the PostModel defaults. Any exception while reading
 * discards the whole post by returning null.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import android.annotation.SuppressLint;

import com.fendaza.co.aiyuehui.pojo.EntriesModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EPostSignStatusUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EPostTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostModelParserUtil {

    /**
     * Returns null for a null array, and also returns null if any element is not a JSON object,
     * because getJSONObject then throws out of the loop. An element whose own parse fails is
     * skipped instead, so a 3-element array with one bad post gives a 2-element list.
     */
    public static List<PostModel> parse(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<PostModel> modelList = null;

        try {
            modelList = new ArrayList<PostModel>();
            JSONObject jsonObject = null;
            PostModel m = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                m = parse(jsonObject);
                if (m != null) {
                    modelList.add(m);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            modelList = null;
        }

        return modelList;
    }

    /**
     * Builds one post. Each getter throws on a wrong type or a JSON null value; the catch below
     * turns that into null rather than a half-filled model. Lint's warning about new Integer is
     * suppressed for the parent_id conversion.
     */
    @SuppressLint("UseValueOf")
    public static PostModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        PostModel model = null;
        try {
            model = new PostModel();
            if (jsonObject.has("id")) {
                model.id = jsonObject.getInt("id");
            }
            // The value goes into Date unscaled, so it is taken as milliseconds since the epoch,
            // unlike deadline below.
            if (jsonObject.has("mctime")) {
                long l = jsonObject.getLong("mctime");
                model.mctime = new Date(l);
            }
            if (jsonObject.has("post_type")) {
                model.type = EPostTypeUtil.toEnum(jsonObject
                        .getInt("post_type"));
            }
            if (jsonObject.has("ref_id")) {
                model.ref_id = jsonObject.getInt("ref_id");
            }
            // parent_id is read as a string and converted only when non-empty: "42" gives 42 and
            // "" leaves the field unset. Non-numeric text throws NumberFormatException, which
            // nulls the whole post.
            if (jsonObject.has("parent_id")) {
                String id = jsonObject.getString("parent_id");
                if (id != null && id.length() > 0) {
                    model.parent_id = new Integer(id);
                }

            }
            if (jsonObject.has("title")) {
                model.title = jsonObject.getString("title");
            }
            if (jsonObject.has("content")) {
                model.content = jsonObject.getString("content");
            }
            if (jsonObject.has("fname")) {
                model.fname = jsonObject.getString("fname");
            }
            if (jsonObject.has("date_intention")) {
                model.date_intention = jsonObject.getInt("date_intention");
            }
            // deadline arrives in seconds and is scaled to milliseconds, so 1500 becomes
            // Date(1500000).
            if (jsonObject.has("deadline")) {
                long l = jsonObject.getLong("deadline");
                model.deadline = new Date(l * 1000);
            }
            if (jsonObject.has("sign_status")) {
                model.sign_status = EPostSignStatusUtil.toEnum(jsonObject
                        .getInt("sign_status"));
            }
            // A user that fails to parse comes back as null and is stored as null without dropping
            // the post. A "user" key holding JSON null makes getJSONObject throw, and that does
            // drop the post.
            if (jsonObject.has("user")) {
                UserModel user = UserModelParserUtil.parse(jsonObject
                        .getJSONObject("user"));
                model.user = user;
            }
            // An empty array leaves photos unset rather than storing a zero-length array.
            if (jsonObject.has("photos")) {
                JSONArray photosJA = jsonObject.getJSONArray("photos");
                if (photosJA != null && photosJA.length() > 0) {
                    String[] photos_url = new String[photosJA.length()];
                    for (int i = 0; i < photosJA.length(); i++) {
                        photos_url[i] = photosJA.getString(i);
                    }
                    model.photos = photos_url;
                }
            }
            // Unlike the other keys, entries and each entry field are checked with isNull, so a
            // JSON null leaves them unset instead of failing the post. An entry element that is
            // not an object still throws from getJSONObject.
            if (jsonObject.has("entries") && !jsonObject.isNull("entries")) {
                JSONArray entriesJA = jsonObject.getJSONArray("entries");
                if (entriesJA != null && entriesJA.length() > 0) {
                    List<EntriesModel> entriesList = new ArrayList<EntriesModel>();
                    JSONObject entriesJB = null;
                    EntriesModel em = null;
                    for (int i = 0; i < entriesJA.length(); i++) {
                        entriesJB = entriesJA.getJSONObject(i);
                        if (entriesJB == null) {
                            continue;
                        } else {
                            em = new EntriesModel();
                            if (entriesJB.has("type")
                                    && !entriesJB.isNull("type")) {
                                em.type = entriesJB.getInt("type");
                            }
                            if (entriesJB.has("id") && !entriesJB.isNull("id")) {
                                em.id = entriesJB.getInt("id");
                            }
                            if (entriesJB.has("title")
                                    && !entriesJB.isNull("title")) {
                                em.title = entriesJB.getString("title");
                            }
                            if (entriesJB.has("time")
                                    && !entriesJB.isNull("time")) {
                                em.time = entriesJB.getString("time");
                            }

                        }
                        // Each entry is added even when it has none of the four keys, so the list
                        // length matches the array length.
                        entriesList.add(em);

                    }
                    model.entriesList = entriesList;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

}
