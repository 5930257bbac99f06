/*
 * Declares no fields of its own, so a request built from it holds only the BaseParams fields.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PushReceiveMethodParams extends BaseParams {

    // 客户端首次登陆后会通过该方法注册记录用户的MID，服务器收到MID后，会检查当前服务器是否拥有tips消息需要发送，如果有则会通过push渠道推送。

}
