package com.fendaza.co.aiyuehui.pojo.dto;

/**
 * Messages of the conversation with uid. reverse is boxed, so it may be null.
 */
public class ConversationsChatListMethodParams extends BaseParams {

    public Integer uid; // uid: 会话所有者 source_id: 消息来源ID 等同uid
    public Integer page_id;
    public Long page_time;
    public Boolean reverse; // 新到旧？

}
