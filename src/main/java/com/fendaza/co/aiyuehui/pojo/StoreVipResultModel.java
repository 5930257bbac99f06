/*
 * Serializable result with coins used and coins left.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class StoreVipResultModel implements Serializable{
    public Integer use_coins;
    public Integer left_coins;
}
