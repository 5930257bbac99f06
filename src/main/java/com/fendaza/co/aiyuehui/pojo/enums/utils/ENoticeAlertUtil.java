/*
 * Maps ENoticeAlert to integer codes 0 to 3 and back; toEnum inverts toInt for those four codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ENoticeAlert;

public class ENoticeAlertUtil {
    
    public static Integer toInt(ENoticeAlert enumValue) {
        if (enumValue == ENoticeAlert.NO_NOTICE) {
            return 0;
        } else if (enumValue == ENoticeAlert.ONLY_BACKGROUND) {
            return 1;
        } else if (enumValue == ENoticeAlert.ONLY_FORGROUND) {
            return 2;
        } else if (enumValue == ENoticeAlert.BOTH) {
            return 3;
        }
        // Null or an unmatched constant falls through to 1, the ONLY_BACKGROUND code.
        return 1;
    }
    
    public static ENoticeAlert toEnum(Integer intValue) {
        if (intValue == 0) {
            return ENoticeAlert.NO_NOTICE;
        } else if (intValue == 1) {
            return ENoticeAlert.ONLY_BACKGROUND;
        } else if (intValue == 2) {
            return ENoticeAlert.ONLY_FORGROUND;
        } else if (intValue == 3) {
            return ENoticeAlert.BOTH;
        }
        // Other codes, such as 7, give NO_NOTICE, so 7 comes back from toInt as 0; a null argument
        // throws NullPointerException when unboxed in the first comparison.
        return ENoticeAlert.NO_NOTICE;
    }
    
}
