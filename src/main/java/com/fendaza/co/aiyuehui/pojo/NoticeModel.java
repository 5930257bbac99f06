/*
 * Serializable notice with ENotifyType, sender, title, content, url and timestamp.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.pojo.enums.ENotifyType;

import java.io.Serializable;
import java.util.Date;

public class NoticeModel implements Serializable
{
    public Integer id;
    public ENotifyType type;
    public UserModel sender;
    public String title;
    public String content;
    public String url;
    public Date mctime;
}
