/*
 * Holds profile, location and notification settings for a settings update. All fields are boxed or
 * references, so unset ones stay null. The four social maps each hold string key-value pairs for
 * one platform; no set of keys is fixed here.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;

import java.util.Map;

public class SettingUpdateSingleMethodParams extends BaseParams {

    public String location;
    public Integer weight;
    public ESchool school;
    /**
     * A single string, unlike the separate Double lng and lat fields in the posts parameter
     * classes.
     */
    public String lat_lng;
    public Integer photo_level;
    public Integer tall;
    public EDatingType firstdate;
    public Integer age;
    public EDatingTarget date_target;
    public Integer income;
    public Boolean getmp;
    public String fk_fname;
    public String fk_bg_fname;
    public Boolean nt_nearby;
    public Boolean nt_about_me;
    public Boolean receive_sms;
    public Boolean married;
    public Map<String, String> social_tencent_weibo;
    public Map<String, String> social_sina_weibo;
    public Map<String, String> social_renren;
    public Map<String, String> social_qzone;
}
