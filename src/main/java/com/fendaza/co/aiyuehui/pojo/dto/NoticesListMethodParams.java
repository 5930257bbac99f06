/*
 * Paging position for a notices list request, given as page_time and page_id.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class NoticesListMethodParams extends BaseParams {

    public Long page_time;
    public Integer page_id;
}
