/*
 * Reads notification settings from one JSON object into a NoticePolicyModel. The alert code is
 * mapped through ENoticeAlertUtil, and the integer flags become booleans.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.NoticePolicyModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ENoticeAlertUtil;

import org.json.JSONObject;

public class NoticePolicyModelParserUtil {

    public static NoticePolicyModel parse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        NoticePolicyModel model = null;

        try {
            model = new NoticePolicyModel();
            if (jObj.has("alert")) {
                model.alert = ENoticeAlertUtil.toEnum(jObj.getInt("alert"));
            }

            if (jObj.has("cache")) {
                // Only exactly 1 counts as true, so 2 or -1 read as false. The same rule applies
                // to nt_about_me and nt_nearby.
                model.cache = (1 == jObj.getInt("cache"));
            }

            if (jObj.has("delta_time")) {
                model.delta_time = jObj.getInt("delta_time");
            }

            if (jObj.has("nt_about_me")) {
                model.nt_about_me = (1 == jObj.getInt("nt_about_me"));
            }

            if (jObj.has("nt_nearby")) {
                model.nt_nearby = (1 == jObj.getInt("nt_nearby"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, such as a non-numeric flag, returns null rather than a partial
            // policy.
            model = null;
        }

        return model;
    }
}
