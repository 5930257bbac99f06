/*
 * Serializable result with a relationship, a user and an mp string.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class RelDetailResultModel implements Serializable{
    public RelationshipModel rel;
    public UserModel user;
    public String mp;
}
