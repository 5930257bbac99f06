/*
 * Carries post_id and an is_cancel flag for adding or removing a like on a post.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

/**
 * p_posts_like_add
 */
public class PostsLikeAddMethodParams extends BaseParams {

    public Integer post_id;
    public Boolean is_cancel;
}
