/*
 * Serializable holder for four coin counts and a tip message.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class AppTipModel implements Serializable {
    public Integer fee_coins;
    public Integer refund_coins;
    public Integer use_coins;
    public Integer user_coins_1;
    public String tip;
}
