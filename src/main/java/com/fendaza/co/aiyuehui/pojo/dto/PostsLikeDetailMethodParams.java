/*
 * Identifies one post by post_id for a request about its likes.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PostsLikeDetailMethodParams extends BaseParams {

    public Integer post_id;
}
