/*
 * Requests one page of a user's photos by uid, with fname marking where the page starts.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PhotoListMethodParams extends BaseParams {
    public Integer uid;
    public String fname; // 第一页为空
}
