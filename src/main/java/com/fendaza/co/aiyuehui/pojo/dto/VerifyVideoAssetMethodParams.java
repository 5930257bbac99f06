/*
 * Names, by uid, the user whose video asset the request concerns.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class VerifyVideoAssetMethodParams extends BaseParams {

    public Integer uid;

}
