/*
 * Serializable policy: an ENoticeAlert value, a cache flag, two notify flags and a delta_time
 * integer.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.pojo.enums.ENoticeAlert;

import java.io.Serializable;

public class NoticePolicyModel implements Serializable {
    public ENoticeAlert alert;
    public Boolean cache;
    public Boolean nt_nearby;
    public Boolean nt_about_me;
    public Integer delta_time;
}
