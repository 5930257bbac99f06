/*
 * Carries a single integer card type, p_card_type, plus the shared request fields.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class StoreTyrantMethodParams extends BaseParams {

    public Integer p_card_type;

}
