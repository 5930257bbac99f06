/*
 * Holds the same lng and lat pair as AnonymousPostsMethodParams, kept as a separate type.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class PostsListAnonymousMethodParams extends BaseParams {

    public Double lng;
    public Double lat;
}
