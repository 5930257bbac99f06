/*
 * Carries the file_key of an uploaded file, to add it as a photo to posts.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PostsPhotoAddMethodParams extends BaseParams {

    public String file_key;

}
