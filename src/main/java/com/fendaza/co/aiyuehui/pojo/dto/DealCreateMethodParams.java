/*
 * Parameters for creating a deal toward uid, with a price, a dating type, gift details and a list
 * of social targets to share to.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;
import com.fendaza.co.aiyuehui.pojo.enums.ESocialType;

import java.util.List;

public class DealCreateMethodParams extends BaseParams {

    public Integer uid;
    /**
     * The only field here with a default; it starts as "sign" rather than null, so it stays
     * non-null unless a caller clears it.
     */
    public String deal_sign_str = "sign";
    public EDealActionType action_type;
    public Integer date_price;
    public EDatingType date_content_type;
    public String fk_gift_photo;
    public String gift_name;
    public List<ESocialType> share_to;
}
