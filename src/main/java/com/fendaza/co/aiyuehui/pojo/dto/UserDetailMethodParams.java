/*
 * Names, by uid, the user whose details are requested.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class UserDetailMethodParams extends BaseParams {

    public Integer uid;

}
