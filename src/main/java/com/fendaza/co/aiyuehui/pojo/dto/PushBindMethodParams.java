/*
 * Carries channel, user and app identifier strings for a push binding request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PushBindMethodParams extends BaseParams {

    public String channel_id;
    public String user_id;
    public String app_id;

}
