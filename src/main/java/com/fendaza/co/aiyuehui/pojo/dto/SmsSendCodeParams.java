/*
 * Requests an SMS code for mp and areacode, with two boxed flags for existence checks.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class SmsSendCodeParams extends BaseParams {

    public String mp;
    public String areacode;
    public Boolean check_exist; //检查电话是否已存在?
    public Boolean check_not_exist; //检查电话是否不存在?
}
