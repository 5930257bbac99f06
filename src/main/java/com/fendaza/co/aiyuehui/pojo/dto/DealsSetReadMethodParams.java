/*
 * Carries an array of deal ids to mark as read; the array is null until assigned.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class DealsSetReadMethodParams extends BaseParams {

    public Integer[] deal_ids;

}
