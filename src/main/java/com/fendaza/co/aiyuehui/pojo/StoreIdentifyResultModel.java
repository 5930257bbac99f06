/*
 * Serializable result pairing a reference id with a user.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class StoreIdentifyResultModel implements Serializable{
    public Integer ref_id;
    public UserModel user;
}
