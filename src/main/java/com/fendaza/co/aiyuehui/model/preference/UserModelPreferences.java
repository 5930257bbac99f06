/*
 * Persists the signed-in user's profile, field by field, in its own private SharedPreferences
 * file, and rebuilds a UserModel from it. setUserModel writes each field under a key named after
 * it, turning nulls into defaults or skipping them, and clears the whole file when given null.
 * getUserModel reads the same keys back and treats a stored userId above 0 as the sign that a
 * profile exists. Enum fields travel as ints through the E*Util toInt and toEnum helpers, so both
 * directions depend on those mappings agreeing.
 */
package com.fendaza.co.aiyuehui.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EGenderUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.EPhotoLevelUtil;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ESchoolUtil;

import java.util.Date;

/**
 * 用户详细信息共享文件存取
 */
public class UserModelPreferences {

    private static UserModelPreferences instance = null;

    /**
     * File name for this store, separate from the files used by the other preference classes.
     */
    private static String SHARED_KEY = "com.fendaza.co.usermodel";
    /**
     * Null while the singleton was created without a context. getInstance fills it in later.
     */
    private SharedPreferences mShared;

    private UserModelPreferences(Context context) {
        if (context != null) {
            mShared = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
        }
    }

    public static UserModelPreferences getInstance(Context context) {
        // Unlike the other preference singletons, this creates the instance even for a null
        // context. That instance has no file until a later call passes a context, so until then
        // setUserModel returns false and getUserModel returns null.
        if (instance == null) {
            instance = new UserModelPreferences(context);
        } else if (instance.mShared == null && context != null) {
            instance.mShared = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * 将userModel的信息存到共享文件当中，对于每个变量都考虑到null的情况
     *
     * @param user 要存到共享文件当中的对象
     * @return 是否设置成功
     */
    public boolean setUserModel(UserModel user) {
        // Stays false when there is no file handle.
        boolean result = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                if (user == null) {
                    // A null user wipes every key in this file. Afterwards userId is missing and
                    // reads as -1, so getUserModel returns null.
                    editor.clear();
                    result = editor.commit();
                } else {
                    // A null userId is stored as -1. getUserModel accepts only ids above 0, so
                    // saving a model without an id makes getUserModel return null.
                    editor.putInt("userId", user.userId == null ? -1 : user.userId.intValue());
                    // Android treats putString with a null value as remove. A null password, name,
                    // mp or file name therefore reads back as "".
                    editor.putString("password", user.password);
                    // Written only when non-null, and nothing is cleared first. An earlier stored
                    // ctime stays in place. If none was ever stored, getUserModel yields new
                    // Date(0).
                    if (user.ctime != null) {
                        editor.putLong("ctime", user.ctime.getTime());
                    }
                    editor.putString("name", user.name);
                    // Same pattern for gender: skipped when null. A missing gender reads back
                    // through EGenderUtil.toEnum(-1).
                    if (user.gender != null) {
                        editor.putInt("gender", EGenderUtil.toInt(user.gender));
                    }
                    editor.putInt("age", user.age == null ? 0 : user.age.intValue());
                    editor.putInt("tall", user.tall == null ? 0 : user.tall.intValue());
                    editor.putInt("weight", user.weight == null ? 0 : user.weight.intValue());
                    editor.putInt("income", user.income == null ? 0 : user.income.intValue());
                    editor.putBoolean("married", user.married == null ? false : user.married.booleanValue());
                    editor.putInt("school", ESchoolUtil.toInt(user.school));
                    editor.putString("mp", user.mp);
                    editor.putInt("level", (user.level == null) ? 0 : user.level.intValue());
                    // A null money is stored as -1, and the getter also defaults to -1, so
                    // "unknown" round-trips as -1, not 0.
                    editor.putInt("money", (user.money == null) ? -1 : user.money.intValue());
                    if (user.lastlogin != null) {
                        editor.putLong("lastlogin", user.lastlogin.getTime());
                    }
                    editor.putBoolean("video", (user.video == null) ? false : user.video.booleanValue());
                    editor.putBoolean("vip", (user.vip == null) ? false : user.vip.booleanValue());
                    editor.putInt("real", (user.real == null) ? 0 : user.real.intValue());
                    editor.putBoolean("baiwan", (user.baiwan == null) ? false : user.baiwan.booleanValue());
                    editor.putBoolean("qianwan", (user.qianwan == null) ? false : user.qianwan.booleanValue());
                    editor.putBoolean("yiwan", (user.yiwan == null) ? false : user.yiwan.booleanValue());
                    editor.putBoolean("getmp", (user.getmp == null) ? false : user.getmp.booleanValue());
                    editor.putInt("firstdate", EDatingTypeUtil.toInt(user.firstdate));
                    editor.putString("fname", user.fname);
                    editor.putString("bg_fname", user.bg_fname);
                    editor.putInt("photo_level", EPhotoLevelUtil.toInt(user.photo_level));
                    editor.putInt("date_target", EDatingTargetUtil.toInt(user.date_target));
                    editor.putInt("user_type", (user.user_type == null) ? 0 : user.user_type.intValue());
                    editor.putBoolean("receive_sms", (user.receive_sms == null) ? false : user.receive_sms.booleanValue());
                    editor.putInt("post_count", (user.post_count == null) ? 0 : user.post_count.intValue());
                    editor.putInt("photo_count", (user.photo_count == null) ? 0 : user.photo_count.intValue());
                    editor.putInt("bean", (user.bean == null) ? 0 : user.bean.intValue());
                    if (user.lat != null) {
                        // Stored as float, so a double coordinate keeps only float precision. When
                        // lat or lng is null the previous stored value is kept.
                        editor.putFloat("lat", user.lat.floatValue());
                    }
                    if (user.lng != null) {
                        editor.putFloat("lng", user.lng.floatValue());
                    }
                    editor.putString("location_0", user.location_0);
                    editor.putString("location_1", user.location_1);
                    editor.putBoolean("nt_about_me", (user.nt_about_me == null) ? false : user.nt_about_me.booleanValue());
                    editor.putBoolean("nt_nearby", (user.nt_nearby == null) ? false : user.nt_nearby.booleanValue());
                    // All puts land in this single commit, so a profile is written as a whole or
                    // not at all.
                    result = editor.commit();
                }
            }
        }
        return result;
    }

    /**
     * 得到共享参数中的个人信息
     *
     * @return 用户个人信息
     */
    public UserModel getUserModel() {
        UserModel userModel = null;
        if (mShared != null) {
            // The -1 default covers an empty or cleared file. Any id of 0 or below, stored or
            // defaulted, makes the method return null.
            int userId = mShared.getInt("userId", -1);
            if (userId > 0) {
                userModel = new UserModel();
                userModel.userId = userId;
                userModel.password = mShared.getString("password", "");
                // A missing ctime or lastlogin becomes new Date(0), the epoch, never null.
                userModel.ctime = new Date(mShared.getLong("ctime", 0l));
                userModel.name = mShared.getString("name", "");
                // Missing gender and school pass -1 to toEnum, while the other enum fields pass 0.
                // The result for those values is decided by the helpers.
                userModel.gender = EGenderUtil.toEnum(mShared.getInt("gender", -1));
                userModel.age = mShared.getInt("age", 0);
                userModel.tall = mShared.getInt("tall", 0);
                userModel.weight = mShared.getInt("weight", 0);
                userModel.income = mShared.getInt("income", 0);
                userModel.married = mShared.getBoolean("married", false);
                userModel.school = ESchoolUtil.toEnum(mShared.getInt("school", -1));
                userModel.mp = mShared.getString("mp", "");
                userModel.level = mShared.getInt("level", 0);
                // -1 here mirrors the -1 written for a null money.
                userModel.money = mShared.getInt("money", -1);
                userModel.lastlogin = new Date(mShared.getLong("lastlogin", 0L));
                userModel.video = mShared.getBoolean("video", false);
                userModel.vip = mShared.getBoolean("vip", false);
                userModel.real = mShared.getInt("real", 0);
                userModel.baiwan = mShared.getBoolean("baiwan", false);
                userModel.qianwan = mShared.getBoolean("qianwan", false);
                userModel.yiwan = mShared.getBoolean("yiwan", false);
                userModel.getmp = mShared.getBoolean("getmp", false);
                userModel.firstdate = EDatingTypeUtil.toEnum(mShared.getInt("firstdate", 0));
                userModel.fname = mShared.getString("fname", "");
                userModel.bg_fname = mShared.getString("bg_fname", "");
                userModel.photo_level = EPhotoLevelUtil.toEnum(mShared.getInt("photo_level", 0));
                userModel.date_target = EDatingTargetUtil.toEnum(mShared.getInt("date_target", 0));
                userModel.user_type = mShared.getInt("user_type", 0);
                userModel.receive_sms = mShared.getBoolean("receive_sms", false);
                userModel.post_count = mShared.getInt("post_count", 0);
                userModel.photo_count = mShared.getInt("photo_count", 0);
                userModel.bean = mShared.getInt("bean", 0);
                // The stored float is widened to double. The value returned is the float's nearest
                // value, which can differ from the double originally saved.
                userModel.lat = Float.valueOf(mShared.getFloat("lat", 0f)).doubleValue();
                userModel.lng = Float.valueOf(mShared.getFloat("lng", 0f)).doubleValue();
                userModel.location_0 = mShared.getString("location_0", "");
                userModel.location_1 = mShared.getString("location_1", "");
                userModel.nt_about_me = mShared.getBoolean("nt_about_me", false);
                userModel.nt_nearby = mShared.getBoolean("nt_nearby", false);
            }
        }
        return userModel;
    }
}
