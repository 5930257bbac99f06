/*
 * Serializable bundle of a reference id, relationship, user and share data.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class DealModel implements Serializable {
    public Integer ref_id;
    public RelationshipModel rel;
    public UserModel user;
    public ShareDataModel share_data;
}
