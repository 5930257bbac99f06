/*
 * Serializable relationship record with deal id, EDealType, EDealStatus, chat lock flag, owner uid
 * and a sign string.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EDealType;

import java.io.Serializable;

public class RelationshipModel implements Serializable {
    public Integer id;
    public Integer deal_id;
    public EDealType deal_type;
    public EDealStatus deal_status;
    public Boolean chat_lock;
    public Integer owner_uid;
    public String deal_sign_str;
}
