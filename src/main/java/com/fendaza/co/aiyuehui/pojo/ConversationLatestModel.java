/*
 * Serializable conversation summary: id, sender, unread count, content and timestamp.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;
import java.util.Date;

public class ConversationLatestModel implements Serializable {
    public Integer id;
    public UserModel sender;
    public Integer unread_count;
    public String content;
    public Date mctime;
}
