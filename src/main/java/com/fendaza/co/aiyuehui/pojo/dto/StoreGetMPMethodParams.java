/*
 * Names a user by uid for a store mp lookup request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class StoreGetMPMethodParams extends BaseParams {

    public Integer uid;

}
