/*
 * Serializable result pairing a user with a reference id.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class StoreVideoResultModel implements Serializable{
    public UserModel user;
    public Integer ref_id;
}
