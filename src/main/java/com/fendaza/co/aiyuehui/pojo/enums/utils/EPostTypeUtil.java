/*
 * Maps EPostType to integer codes and back: 1 to 8 for DATING_PAY through UPLOAD_PHOTO, then 50
 * and 51 for TITLE and TITLE_PIC. toEnum inverts toInt for each of these ten codes, and codes 9 to
 * 49 are not assigned to any constant here.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EPostType;

public class EPostTypeUtil {
    
    public static Integer toInt(EPostType enumValue) {
        if (enumValue == EPostType.DATING_PAY) {
            return 1;
        } else if (enumValue == EPostType.DATING_EARN) {
            return 2;
        } else if (enumValue == EPostType.GIFT_SEND) {
            return 3;
        } else if (enumValue == EPostType.GIFT_RECV) {
            return 4;
        } else if (enumValue == EPostType.GOOD) {
            return 5;
        } else if (enumValue == EPostType.REGISTER) {
            return 6;
        } else if (enumValue == EPostType.LOGIN) {
            return 7;
        } else if (enumValue == EPostType.UPLOAD_PHOTO) {
            return 8;
        } else if (enumValue == EPostType.TITLE) {
            // TITLE and TITLE_PIC sit at 50 and 51 rather than continuing at 9.
            return 50;
        } else if (enumValue == EPostType.TITLE_PIC) {
            return 51;
        } 
        // Null or an unmatched constant yields 1, the DATING_PAY code.
        return 1;
    }
    
    public static EPostType toEnum(Integer intValue) {
        if (intValue == 1) {
            return EPostType.DATING_PAY;
        } else if (intValue == 2) {
            return EPostType.DATING_EARN;
        } else if (intValue == 3) {
            return EPostType.GIFT_SEND;
        } else if (intValue == 4) {
            return EPostType.GIFT_RECV;
        } else if (intValue == 5) {
            return EPostType.GOOD;
        } else if (intValue == 6) {
            return EPostType.REGISTER;
        } else if (intValue == 7) {
            return EPostType.LOGIN;
        } else if (intValue == 8) {
            return EPostType.UPLOAD_PHOTO;
        } else if (intValue == 50) {
            return EPostType.TITLE;
        } else if (intValue == 51) {
            return EPostType.TITLE_PIC;
        }
        // Unassigned codes, such as 9 or 52, become DATING_PAY; null throws NullPointerException
        // at the first unboxing comparison.
        return EPostType.DATING_PAY;
    }
    
}
