/*
 * Maps ETextNotifyType to integer codes 1 to 11 and back, one code per constant in the order
 * listed; toEnum inverts toInt for every code in that range. Both methods test cases in sequence,
 * so converting the last constant, DELETE_DATE, takes eleven comparisons.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;

public class ETextNotifyTypeUtil {
    
    public static Integer toInt(ETextNotifyType enumValue) {
        if (enumValue == ETextNotifyType.ORO_DATING) {
            return 1;
        } else if (enumValue == ETextNotifyType.ORO_GIFT) {
            return 2;
        } else if (enumValue == ETextNotifyType.ORM_DATING) {
            return 3;
        } else if (enumValue == ETextNotifyType.ORM_GIFT) {
            return 4;
        } else if (enumValue == ETextNotifyType.DATING_GIFT_JOIN) {
            return 5;
        } else if (enumValue == ETextNotifyType.MOBILE_NUMBER_VISITED) {
            return 6;
        } else if (enumValue == ETextNotifyType.CANCEL_DATE) {
            return 7;
        } else if (enumValue == ETextNotifyType.CANCEL_DATE_AT_CHAT) {
            return 8;
        } else if (enumValue == ETextNotifyType.ACCEPT_DATE_AT_CHAT) {
            return 9;
        } else if (enumValue == ETextNotifyType.BUY_VERIFY_VIDEO_ASSET) {
            return 10;
        } else if (enumValue == ETextNotifyType.DELETE_DATE) {
            return 11;
        } 
        // Null or an unmatched constant yields 1, the ORO_DATING code, so toEnum(toInt(null))
        // returns ORO_DATING.
        return 1;
    }
    
    public static ETextNotifyType toEnum(Integer intValue) {
        // The Integer is unboxed for each comparison, so a null argument throws
        // NullPointerException here rather than reaching the fallback.
        if (intValue == 1) {
            return ETextNotifyType.ORO_DATING;
        } else if (intValue == 2) {
            return ETextNotifyType.ORO_GIFT;
        } else if (intValue == 3) {
            return ETextNotifyType.ORM_DATING;
        } else if (intValue == 4) {
            return ETextNotifyType.ORM_GIFT;
        } else if (intValue == 5) {
            return ETextNotifyType.DATING_GIFT_JOIN;
        } else if (intValue == 6) {
            return ETextNotifyType.MOBILE_NUMBER_VISITED;
        } else if (intValue == 7) {
            return ETextNotifyType.CANCEL_DATE;
        } else if (intValue == 8) {
            return ETextNotifyType.CANCEL_DATE_AT_CHAT;
        } else if (intValue == 9) {
            return ETextNotifyType.ACCEPT_DATE_AT_CHAT;
        } else if (intValue == 10) {
            return ETextNotifyType.BUY_VERIFY_VIDEO_ASSET;
        } else if (intValue == 11) {
            return ETextNotifyType.DELETE_DATE;
        }
        // Codes outside 1 to 11, such as 0 or 12, read as ORO_DATING, so toInt(toEnum(12)) gives
        // 1.
        return ETextNotifyType.ORO_DATING;
    }
    
}
