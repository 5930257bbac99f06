/*
 * Carries username and password fields alongside social type, id and token fields for a sign-in
 * request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class SignInMethodParams extends BaseParams {

    public String username;
    public String password;
    public String social_type;
    public String social_id;
    public String social_token;

}
