/*
 * Bundles the profile fields for an account profile update on top of the shared request fields
 * from BaseParams. Every field is a boxed type or a reference, so any field a caller leaves unset
 * stays null.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;

public class AccountProfileUpdateMethodParams extends BaseParams {

    public Integer age;

    public Integer tall;

    public Integer weight;

    public Integer income;

    public ESchool school;

    public String location;

    public Boolean married;

    public EDatingType firstdate;

    public EDatingTarget date_target;

    public String file_url;

    public String file_key;

    /**
     * As a boxed Boolean it has three states: true, false, or null when unset.
     */
    public Boolean return_user;
}
