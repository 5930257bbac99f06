/*
 * Names the other user by uid for a relationship detail request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class RelDetailMethodParams extends BaseParams {

    public Integer uid; //ref_uid

}
