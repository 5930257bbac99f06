/*
 * Names the photo to delete by an integer where_id, plus the shared request fields.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PhotoDeleteMethodParams extends BaseParams {

    public Integer where_id;
}
