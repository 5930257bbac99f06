/*
 * Identifies one notice by notice_id for a detail request, plus the shared fields.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class NoticeDetailMethodParams extends BaseParams {

    public Integer notice_id;

}
