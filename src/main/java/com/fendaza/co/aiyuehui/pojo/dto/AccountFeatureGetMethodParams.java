/*
 * Request parameters for looking up one account feature by a string key. The class constants give
 * the five key strings a caller can place in key.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class AccountFeatureGetMethodParams extends BaseParams {

    public final static String KEY_WHITE_COLLAR_VERIFY = "white_collar_verify";
    public final static String KEY_STUDENT_VERIFY = "student_verify";
    public final static String KEY_VIDEO_VERIFY = "video_verify";
    public final static String KEY_ID_VERIFY = "id_verify";
    public final static String KEY_MODEL_VERIFY = "model_verify";

    /**
     * No default value, so it stays null unless a caller sets it, for example to KEY_ID_VERIFY.
     */
    public String key;

}
