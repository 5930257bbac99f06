/*
 * Maps ENotifyType to integer codes 100 to 106 and back, one code per constant; toEnum inverts
 * toInt across that range.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ENotifyType;

public class ENotifyTypeUtil {
    
    public static Integer toInt(ENotifyType enumValue) {
        if (enumValue == ENotifyType.NOTIFY_DIALOG) {
            return 100;
        } else if (enumValue == ENotifyType.MAIN_PAGE) {
            return 101;
        } else if (enumValue == ENotifyType.CHAT_PAGE) {
            return 102;
        } else if (enumValue == ENotifyType.WEB_VIEW_1) {
            return 103;
        } else if (enumValue == ENotifyType.WEB_VIEW_2) {
            return 104;
        } else if (enumValue == ENotifyType.NO_RESPONSD) {
            return 105;
        } else if (enumValue == ENotifyType.SETTING_PAGE) {
            return 106;
        } 
        // Null or an unmatched constant yields 1, which lies outside 100 to 106, so toEnum(1)
        // comes back as NOTIFY_DIALOG.
        return 1;
    }
    
    public static ENotifyType toEnum(Integer intValue) {
        // Comparing the Integer to an int literal unboxes it, so a null argument throws
        // NullPointerException here.
        if (intValue == 100) {
            return ENotifyType.NOTIFY_DIALOG;
        } else if (intValue == 101) {
            return ENotifyType.MAIN_PAGE;
        } else if (intValue == 102) {
            return ENotifyType.CHAT_PAGE;
        } else if (intValue == 103) {
            return ENotifyType.WEB_VIEW_1;
        } else if (intValue == 104) {
            return ENotifyType.WEB_VIEW_2;
        } else if (intValue == 105) {
            return ENotifyType.NO_RESPONSD;
        } else if (intValue == 106) {
            return ENotifyType.SETTING_PAGE;
        }
        // Any code outside 100 to 106, such as 1 or 107, becomes NOTIFY_DIALOG.
        return ENotifyType.NOTIFY_DIALOG;
    }
    
}
