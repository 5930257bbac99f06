package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EMessageType;

/**
 * type is declared as the EMessageType enum, not as the numeric codes listed in the comment.
 */
public class ConversationsChatSendMethodParams extends BaseParams {
    public Integer uid;  //会话所有者 对方ID 即conversations_list接口uid, content:消息内容 type:消息类型 (1:普通文本 2:服务器端处理一些特殊表情)
    public String content;
    public EMessageType type;
}
