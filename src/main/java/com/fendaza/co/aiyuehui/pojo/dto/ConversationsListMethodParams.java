/*
 * Parameters for listing conversations: a type filter plus the page_time and page_id paging
 * position.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class ConversationsListMethodParams extends BaseParams {
    public Integer type; // 1:全部 2:未读
    public Long page_time;
    public Integer page_id;
}
