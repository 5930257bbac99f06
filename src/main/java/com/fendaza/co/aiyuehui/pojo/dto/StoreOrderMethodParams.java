/*
 * Requests a top-up order for a feature_id through a payment gateway enum.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EPayGateway;

/**
 * 获取充值订单号
 */
public class StoreOrderMethodParams extends BaseParams {
    public String feature_id;
    public EPayGateway action_type;
    public Integer num; // 商品的数量 目前未使用

    /**
     * 金币充值
     */

    public static final String COINS_L1 = "co.fendaza.spoil.coins_l1";
    public static final String COINS_L2 = "co.fendaza.spoil.coins_l2";
    public static final String COINS_L3 = "co.fendaza.spoil.coins_l3";

}
