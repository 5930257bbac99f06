/*
 * Turns a JSON object keyed by social platform name into a list of SocialModel bindings. parse
 * walks every key, requires each value to be a JSON object, and hands the key and value to
 * parseNode. parseNode maps the key to an ESocialType and reads status, usid and token. Keys for
 * unknown platforms are dropped from the list rather than failing it.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.SocialModel;
import com.fendaza.co.aiyuehui.pojo.enums.ESocialType;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESocialBindStatusUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SocialModelParserUtil {

    /**
     * The list order follows the iteration order of keys(). A value that is not an object, such as
     * "qzone": 1, makes getJSONObject throw, and the whole result becomes null.
     */
    public static List<SocialModel> parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        List<SocialModel> modelList = null;
        try {
            modelList = new ArrayList<SocialModel>();
            SocialModel m = null;
            JSONObject jsonObjectCurrent = null;
            String key;
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                key = keys.next();
                jsonObjectCurrent = jsonObject.getJSONObject(key);
                m = parseNode(key, jsonObjectCurrent);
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
     * Key matching is exact and case-sensitive, so "WeChat" returns null. The type is set before
     * the try block, but a failing field read still nulls the whole entry.
     */
    protected static SocialModel parseNode(String key, JSONObject jsonObject) {
        if (key == null || jsonObject == null) {
            return null;
        }
        SocialModel social = null;
        social = new SocialModel();
        // parse ESocialType
        if (key.equals("sina_weibo")) {
            social.type = ESocialType.SINA_WEIBO;
        } else if (key.equals("tencent_weibo")) {
            social.type = ESocialType.TECENT_WEIBO;
        } else if (key.equals("qzone")) {
            social.type = ESocialType.QZONE;
        } else if (key.equals("renren")) {
            social.type = ESocialType.RENREN;
        } else if (key.equals("wechat")) {
            social.type = ESocialType.WEIXIN;
        } else {
            return null;
        }
        try {
            if (jsonObject.has("status")) {
                social.status = ESocialBindStatusUtil
                        .toEnum(jsonObject.getInt("status"));
            }

            if (jsonObject.has("usid")) {
                social.usid = jsonObject.getString("usid");
            }

            if (jsonObject.has("token")) {
                social.token = jsonObject.getString("token");
            }

        } catch (Exception e) {
            e.printStackTrace();
            social = null;
        }

        return social;
    }
}
