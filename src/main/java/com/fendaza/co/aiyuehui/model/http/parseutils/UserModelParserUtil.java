/*
 * Converts server JSON for users into UserModel objects; PostModelParserUtil also calls the object
 * form for a post's nested user. The array form runs the object form on each element and keeps the
 * non-null results. The object form copies each key only when present, turns integer flags into
 * booleans by comparing with 1, maps coded fields through the enum helpers and turns timestamps
 * into Date. Any read exception returns null instead of a partial user.
 */
package com.fendaza.co.aiyuehui.model.http.parseutils;

import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EGenderUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EPhotoLevelUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESchoolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserModelParserUtil {

    /**
     * Returns null for a null array, or when any element is not a JSON object, because
     * getJSONObject then throws out of the loop. Users whose own parse fails are left out, so the
     * list can be shorter than the array.
     */
    public static List<UserModel> parse(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<UserModel> modelList = null;

        try {
            modelList = new ArrayList<UserModel>();
            JSONObject jsonObject = null;
            UserModel m = null;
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
     * Every field is optional: a missing key leaves the UserModel default. A key present with JSON
     * null or a wrong type makes its getter throw, and the catch turns the whole result into null.
     */
    public static UserModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        UserModel model = null;
        try {
            model = new UserModel();
            if (jsonObject.has("uid")) {
                model.userId = jsonObject.getInt("uid");
            }

            // For example, a ctime of 60 seconds becomes Date(60000), one minute after the epoch.
            if (jsonObject.has("ctime")) {
                // 注意！！！由于后端返回的是秒计算的时间 需要乘以1000 *
                model.ctime = new Date(jsonObject.getLong("ctime") * 1000);
            }

            if (jsonObject.has("password")) {
                model.password = jsonObject.getString("password");
            }
            if (jsonObject.has("name")) {

                model.name = jsonObject.getString("name");

            }
            if (jsonObject.has("gender")) {
                model.gender = EGenderUtil
                        .toEnum(jsonObject.getInt("gender"));
            }

            if (jsonObject.has("age")) {
                model.age = jsonObject.getInt("age");

            }

            if (jsonObject.has("tall")) {

                model.tall = jsonObject.getInt("tall");

            }

            if (jsonObject.has("weight")) {

                model.weight = jsonObject.getInt("weight");

            }
            if (jsonObject.has("income")) {
                model.income = jsonObject.getInt("income");
            }

            // Flags like married use 1 == value, so only exactly 1 is true and 0, 2 or -1 are all
            // false. The same rule holds for video, vip, baiwan, qianwan, yiwan, getmp,
            // receive_sms and the nt_ flags.
            if (jsonObject.has("married")) {
                model.married = 1 == jsonObject.getInt("married");
            }

            if (jsonObject.has("school")) {
                model.school = ESchoolUtil.toEnum(jsonObject.getInt("school"));
            }

            if (jsonObject.has("photo_count")) {
                model.photo_count = jsonObject.getInt("photo_count");
            }
            // mp is kept as a string, while getmp below is a 0/1 flag.
            if (jsonObject.has("mp")) {
                model.mp = jsonObject.getString("mp");
            }
            if (jsonObject.has("level")) {
                model.level = jsonObject.getInt("level");
            }
            if (jsonObject.has("money")) {
                model.money = jsonObject.getInt("money");
            }

            // lastlogin is passed to Date unscaled, so it is read as milliseconds, unlike ctime
            // above.
            if (jsonObject.has("lastlogin")) {

                model.lastlogin = new Date(jsonObject.getLong("lastlogin"));

            }
            if (jsonObject.has("video")) {
                model.video = 1 == jsonObject.getInt("video");
            }
            if (jsonObject.has("vip")) {
                model.vip = 1 == jsonObject.getInt("vip");
            }
            // real stays an int rather than a boolean, so values other than 0 and 1 are kept as
            // sent.
            if (jsonObject.has("real")) {
                model.real = jsonObject.getInt("real");
            }

            if (jsonObject.has("baiwan")) {
                model.baiwan = 1 == jsonObject.getInt("baiwan");
            }

            if (jsonObject.has("qianwan")) {
                model.qianwan = 1 == jsonObject.getInt("qianwan");
            }

            if (jsonObject.has("yiwan")) {
                model.yiwan = 1 == jsonObject.getInt("yiwan");
            }
            if (jsonObject.has("getmp")) {
                model.getmp = 1 == jsonObject.getInt("getmp");
            }

            // Coded fields such as firstdate, photo_level and date_target pass the raw int to
            // their enum helper; what an unknown code maps to is decided there.
            if (jsonObject.has("firstdate")) {
                model.firstdate = EDatingTypeUtil.toEnum(jsonObject
                        .getInt("firstdate"));
            }
            if (jsonObject.has("fname")) {
                model.fname = jsonObject.getString("fname");
            }

            if (jsonObject.has("photo_level")) {
                model.photo_level = EPhotoLevelUtil.toEnum(jsonObject
                        .getInt("photo_level"));
            }

            if (jsonObject.has("date_target")) {
                model.date_target = EDatingTargetUtil.toEnum(jsonObject
                        .getInt("date_target"));
            }
            if (jsonObject.has("user_type")) {
                model.user_type = jsonObject.getInt("user_type");
            }

            if (jsonObject.has("receive_sms")) {
                model.receive_sms = 1 == jsonObject.getInt("receive_sms");
            }
            if (jsonObject.has("bean")) {
                model.bean = jsonObject.getInt("bean");
            }
            if (jsonObject.has("bg_fname")) {
                model.bg_fname = jsonObject.getString("bg_fname");
            }
            if (jsonObject.has("location_0")) {
                model.location_0 = jsonObject.getString("location_0");
            }
            if (jsonObject.has("location_1")) {
                model.location_1 = jsonObject.getString("location_1");
            }
            // Coordinates are read with getDouble, so any JSON number is accepted, whether integer
            // or fractional.
            if (jsonObject.has("lat")) {
                model.lat = jsonObject.getDouble("lat");
            }
            if (jsonObject.has("lng")) {
                model.lng = jsonObject.getDouble("lng");
            }
            if (jsonObject.has("nt_about_me")) {
                model.nt_about_me = 1 == jsonObject.getInt("nt_about_me");
            }

            if (jsonObject.has("nt_nearby")) {
                model.nt_nearby = 1 == jsonObject.getInt("nt_nearby");
            }
            if (jsonObject.has("post_count")) {
                model.post_count = jsonObject.getInt("post_count");
            }

        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

}
