/*
 * Carries a longitude and latitude pair, both null until set, alongside the shared request fields.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class AnonymousPostsMethodParams extends BaseParams {
    public Double lng;
    public Double lat;
}
