/*
 * Names the post to delete by where_id, held as a string rather than a number.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PostsDeleteMethodParams extends BaseParams {

    public String where_id;

}
