/*
 * Parameters for marking conversations read, either all at once or for a single conversation,
 * along with paging fields.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class ConversationsCheckMethodParams extends BaseParams {
    /**
     * Primitive int constants that supply the values for the boxed action_type field.
     */
    public final static int CHECK_ALL = 1;
    public final static int CHECK_USER = 2;

    public Integer uid; // 可选参数 action_type如果等于2，则uid必须被输入
    public Integer action_type; // 1:全部信息已读 2:单个会话已读
    public Long page_time;
    public Integer page_id;

}
