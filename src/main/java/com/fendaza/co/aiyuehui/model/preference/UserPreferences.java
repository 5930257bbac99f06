/*
 * Persists a few per-user values (cookies, uid, password, user type, run mode and share data) in
 * one private SharedPreferences file, reached through a lazily created singleton. The first
 * getInstance call must pass a non-null context, because that call builds the single instance from
 * the application context; later calls ignore the argument. Each setter opens an editor, writes
 * its keys and commits synchronously, returning the commit result, or false when no preferences
 * are bound. Getters return a fallback when the key is absent or nothing is bound.
 */
package com.fendaza.co.aiyuehui.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fendaza.co.aiyuehui.pojo.ShareDataModel;

/**
 * 保存用户信息
 */
public class UserPreferences {
    private static final String COOKIES = "cookies";
    private static final String PASSWORD = "password";
    private static final String USERTYPE = "usertype";
    private static final String UID = "uid";
    private static final String SHARE_CONTENT = "share_content";
    private static final String SHARE_PIC_URL = "share_pic_url";
    private static final String SHARE_SRC_URL = "share_src_url";

    /**
     * Single shared instance; getInstance creates it once and never replaces it.
     */
    private static UserPreferences mInstance = null;
    /**
     * Stays null when the constructor got a null context; the methods that check it then return
     * their fallback instead of reading or writing.
     */
    private SharedPreferences mShared = null;
    private Context mContext = null;

    private final String SHARED_PREFERENCE_NAME = "com.fendaza.co.sharepreferences";

    private UserPreferences(Context context) {
        if (context == null) {
            Log.e("Cardboo Project", "UserPreferences(), context shouldn't be null!");
            return;
        }
        mContext = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        mShared = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
    }

    /**
     * Returns null if no instance exists yet and context is null.
     */
    public static UserPreferences getInstance(Context context) {
        if (mInstance == null && null != context) {
            // The static instance keeps the application context rather than the caller's, so it
            // does not hold on to an Activity.
            mInstance = new UserPreferences(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * 保存cookie
     */
    public boolean setCookies(String cookies) {
        boolean ret = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putString(COOKIES, cookies);
                // commit() writes synchronously and reports success; false means the value may not
                // have reached disk.
                ret = editor.commit();
            }
        }
        return ret;
    }

    /**
     * 获取cookie
     */
    public String getCookies() {
        if (mShared != null) {
            // Null when no cookie has been saved.
            return mShared.getString(COOKIES, null);
        }
        return null;
    }

    public boolean setUID(Integer uid) {
        boolean ret = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putInt(UID, uid);
                ret = editor.commit();
            }
        }
        return ret;
    }

    public Integer getUID() {
        if (mShared == null) {
            return null;
        }
        // Returns 0 when no uid has been saved, so a stored 0 looks the same as an unset value.
        return mShared.getInt(UID, 0);
    }

    public boolean setPassword(String password) {
        boolean ret = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putString(PASSWORD, password);
                ret = editor.commit();
            }
        }
        return ret;
    }

    public String getPassword() {
        if (mShared != null) {
            return mShared.getString(PASSWORD, null);
        }
        return null;
    }

    /**
     * The null check here is on the argument: a null userType leaves the stored value untouched
     * and returns false.
     */
    public boolean setUserType(Integer userType) {
        boolean ret = false;
        if (userType != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putInt(USERTYPE, userType);
                ret = editor.commit();
            }
        }
        return ret;
    }

    public Integer getUserType() {
        if (mShared == null) {
            return null;
        }
        // 0 is the fallback when no user type is stored.
        return mShared.getInt(USERTYPE, 0);
    }

    /**
     * 注销会清空uid和password
     */
    public void logoff() {
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                // Passing null to putString removes the key, so afterwards getUID returns 0 and
                // getPassword returns null.
                editor.putString(UID, null);
                editor.putString(PASSWORD, null);
                editor.commit();
            }
        }
    }

    public boolean setRunMode(String runMode) {
        boolean ret = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                // The run mode key is written as a literal here and in getRunMode, so both
                // spellings must stay the same.
                editor.putString("run_mode", runMode);
                ret = editor.commit();
            }
        }
        return ret;
    }

    public String getRunMode() {
        if (mShared == null) {
            // "official" is the fallback both when nothing is bound and when no mode was saved.
            return "official";
        }
        return mShared.getString("run_mode", "official");
    }

    /**
     * shareData must be non-null; its three fields are written in one commit, and a null field
     * removes its key.
     */
    public boolean setShareDataModel(ShareDataModel shareData) {
        boolean ret = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putString(SHARE_CONTENT, shareData.content);
                editor.putString(SHARE_PIC_URL, shareData.pic_url);
                editor.putString(SHARE_SRC_URL, shareData.src_url);
                ret = editor.commit();
            }
        }
        return ret;
    }

    public ShareDataModel getShareData() {
        if (mShared == null) {
            return null;
        } else {
            // Builds a fresh model on each call; any field that was never saved comes back null.
            ShareDataModel dataModel = new ShareDataModel();
            dataModel.content = mShared.getString(SHARE_CONTENT, null);
            dataModel.pic_url = mShared.getString(SHARE_PIC_URL, null);
            dataModel.src_url = mShared.getString(SHARE_SRC_URL, null);
            return dataModel;
        }
    }
}
