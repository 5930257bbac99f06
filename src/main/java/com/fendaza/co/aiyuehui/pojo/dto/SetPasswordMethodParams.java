/*
 * Holds mp, a verification code, and the old and new password hashes for a password change.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class SetPasswordMethodParams extends BaseParams {

    public String mp;
    public String verify_code;
    public String old_password_hash;
    public String new_password_hash;
}
