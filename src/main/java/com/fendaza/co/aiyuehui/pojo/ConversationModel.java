/*
 * Serializable single message: the sender's uid, its content, the EMessageType classifying that
 * content, and a timestamp.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.pojo.enums.EMessageType;

import java.io.Serializable;
import java.util.Date;

public class ConversationModel implements Serializable {
    public Integer id;
    public Integer sender_uid;
    public String content;
    public EMessageType content_type;
    public Date mctime;
}
