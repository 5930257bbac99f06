/*
 * Names, by photo_id, the photo to set as the cover image.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class SetPhotoCoverMethodParams extends BaseParams {

    public Integer photo_id;
}
