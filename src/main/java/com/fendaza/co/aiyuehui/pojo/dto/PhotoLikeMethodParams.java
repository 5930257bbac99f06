/*
 * Carries a photoId and a boxed isCancel flag for a photo like request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PhotoLikeMethodParams extends BaseParams {

    public Integer photoId;
    public Boolean isCancel;
}
