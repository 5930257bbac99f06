/*
 * Keeps a few UI hint flags, plus a video-auth alert flag, timestamp and counter, in one private
 * SharedPreferences file behind a lazily created singleton. Each setter opens an editor, writes
 * one key, commits synchronously and returns the commit result. Each getter reads one key with a
 * default. Every accessor first checks that the file handle exists: setters then return false and
 * getters return a fallback.
 */
package com.fendaza.co.aiyuehui.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
    private SharedPreferences mShared = null;
    /**
     * Holds the context from the first call that created the instance; later getInstance calls
     * never replace it.
     */
    private Context mContext = null;
    /**
     * Every key below lives in this single file, so a new key must not reuse any of these names.
     */
    private final String SHARED_PREFERENCE_NAME = "com.fendaza.co.app.sharedpreferences";

    private static final String FIRST_SHOW_BACK_TOP_HINT_FLAG = "firstShowBackTopHintFlag";

    private static final String FIRST_SHOW_EXIT_APP_HINT_FLAG = "firstShowExitAppHintFlag";

    private static final String VIDEO_AUTH_ALERT_FLAG = "videoAuthAlertFlag";

    private static final String VIDEO_AUTH_ALERT_TIME = "videoAuthAlertTime";

    private static final String VIDEO_AUTH_ALERT_COUNT = "videoAuthAlertCount";

    private static final String PHOTO_LONG_CLICK_HINT_FLAG = "photoLongClickHintFlag";

    private static final String PUBLISH_DATE_HINT_FLAG = "publishDateHintFlag";

    /**
     * Shared by all callers in the process; it is created once and never reset.
     */
    private static AppPreference instance = null;

    private AppPreference(Context context) {
        if (context != null) {
            mContext = context;
            mShared = mContext.getSharedPreferences(
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call with a non-null context builds the instance. Later arguments are
     * ignored. A null context before any successful call returns null, so the earliest caller must
     * pass a real context.
     */
    public static AppPreference getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new AppPreference(context);
        }
        return instance;
    }

    public boolean setFirstShowBackTopHintFlag(boolean isFirst) {
        boolean result = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(FIRST_SHOW_BACK_TOP_HINT_FLAG, isFirst);
                // commit() writes synchronously and returns whether the value reached storage. The
                // method also returns false when there is no file handle.
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     *
     * @return 是否是首次点击回到顶部按钮的标志
     */
    public boolean getIsFirstShowBackTopHintFlag() {
        // Starts false, so a missing file reads as "already shown". A file that exists but lacks
        // the key reads as true (first time) because of the getBoolean default.
        boolean result = false;
        if (mShared != null) {
            result = mShared.getBoolean(FIRST_SHOW_BACK_TOP_HINT_FLAG, true);
        }
        return result;
    }

    public boolean setFirstShowExitAppHintFlag(boolean isFirst) {
        boolean result = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(FIRST_SHOW_EXIT_APP_HINT_FLAG, isFirst);
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     *
     * @return 是否是首次按两次后退键提示退出的标志
     */
    public boolean getIsFirstShowExitAppHintFlag() {
        // Same rule as the back-to-top getter: false without a file, true until false has been
        // stored.
        boolean result = false;
        if (mShared != null) {
            result = mShared.getBoolean(FIRST_SHOW_EXIT_APP_HINT_FLAG, true);
        }
        return result;
    }

    public boolean setVideoAuthAlertFlag(boolean alertFlag) {
        boolean result = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(VIDEO_AUTH_ALERT_FLAG, alertFlag);
                result = editor.commit();
            }
        }
        return result;
    }

    public boolean getVideoAuthAlertFlag() {
        // Unlike the two getters above, the fallback here is true even when there is no file, so
        // the alert counts as enabled by default.
        boolean result = true;
        if (mShared != null) {
            result = mShared.getBoolean(VIDEO_AUTH_ALERT_FLAG, true);
        }
        return result;
    }

    public boolean setVideoAuthAlertTime(long time) {
        boolean result = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putLong(VIDEO_AUTH_ALERT_TIME, time);
                result = editor.commit();
            }
        }
        return result;
    }

    public long getVideoAuthAlertTime() {
        // 0 means no alert time has been stored. The value is the long passed to
        // setVideoAuthAlertTime, returned unchanged.
        long result = 0;
        if (mShared != null) {
            result = mShared.getLong(VIDEO_AUTH_ALERT_TIME, 0);
        }
        return result;
    }

    public boolean setVideoAuthAlertCount(int count) {
        boolean result = false;
        if(mShared != null){
            SharedPreferences.Editor editor = mShared.edit();
            if(editor != null){
                editor.putInt(VIDEO_AUTH_ALERT_COUNT, count);
                result = editor.commit();
            }
        }
        return result;
    }

    public int getVideoAuthAlertCount(){
        // 0 when the counter has never been written. Callers incrementing it must read, add and
        // write back themselves.
        int result = 0;
        if(mShared != null){
            result = mShared.getInt(VIDEO_AUTH_ALERT_COUNT, 0);
        }
        return result;
    }

    public boolean setPhotoLongClickHintFlag(boolean hintFlag){
        boolean result = false;
        if(mShared != null){
            SharedPreferences.Editor editor = mShared.edit();
            if(editor != null){
                editor.putBoolean(PHOTO_LONG_CLICK_HINT_FLAG, hintFlag);
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     * Reads the key written by setPhotoLongClickHintFlag, despite the shorter name. It defaults to
     * true both without a file and without the key.
     */
    public boolean getPhotoLongClickFlag(){
        boolean result = true;
        if(mShared != null){
            result = mShared.getBoolean(PHOTO_LONG_CLICK_HINT_FLAG, true);
        }
        return result;
    }

    public boolean setPublishDateHintFlag(boolean hintFlag){
        boolean result = false;
        if(mShared != null){
            SharedPreferences.Editor editor = mShared.edit();
            if(editor != null){
                editor.putBoolean(PUBLISH_DATE_HINT_FLAG, hintFlag);
                result = editor.commit();
            }
        }
        return result;
    }

    public boolean getPublishDateHintFlag(){
        // Defaults to true until setPublishDateHintFlag stores false.
        boolean result = true;
        if(mShared != null){
            result = mShared.getBoolean(PUBLISH_DATE_HINT_FLAG, true);
        }
        return result;
    }
}
