/*
 * Carries a notify type enum, a referenced id, a price, and use_html held as an Integer rather
 * than a boolean.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;

public class TipMethodParams extends BaseParams {

    public ETextNotifyType type;
    public Integer ref_id;
    public Integer price;
    public Integer use_html;
}
