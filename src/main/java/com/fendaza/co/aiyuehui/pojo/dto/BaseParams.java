/*
 * Shared request fields that most parameter classes here extend; because it implements
 * Serializable, those subclasses are serializable too.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import java.io.Serializable;

public class BaseParams implements Serializable {

    public String appver;
    public Long reqtime;
    public String reqmodel;
    public String sandbox_email;
    public String resign;
    public Integer authuid;
    public String authkey;
    public String transaction_id;

}
