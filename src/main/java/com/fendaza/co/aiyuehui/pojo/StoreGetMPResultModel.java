/*
 * Serializable result holding a relationship, an mp string, a reference id and a user.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class StoreGetMPResultModel implements Serializable{
    public RelationshipModel rel;
    public String mp;
    public Integer ref_id;
    public UserModel user;
}
