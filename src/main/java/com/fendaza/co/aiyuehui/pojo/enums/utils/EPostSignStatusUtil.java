/*
 * Maps EPostSignStatus to integer codes 0 to 3 and back; toEnum inverts toInt for those codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EPostSignStatus;

public class EPostSignStatusUtil {
    
    public static Integer toInt(EPostSignStatus enumValue) {
        if (enumValue == EPostSignStatus.UN_SIGNED) {
            return 0;
        } else if (enumValue == EPostSignStatus.SIGNED) {
            return 1;
        } else if (enumValue == EPostSignStatus.FINISHED) {
            return 2;
        } else if (enumValue == EPostSignStatus.REFUSED) {
            return 3;
        }
        // Null or an unmatched constant yields 1, the SIGNED code, while the fallback in toEnum is
        // UN_SIGNED.
        return 1;
    }
    
    public static EPostSignStatus toEnum(Integer intValue) {
        if (intValue == 0) {
            return EPostSignStatus.UN_SIGNED;
        } else if (intValue == 1) {
            return EPostSignStatus.SIGNED;
        } else if (intValue == 2) {
            return EPostSignStatus.FINISHED;
        } else if (intValue == 3) {
            return EPostSignStatus.REFUSED;
        }
        // Codes outside 0 to 3, such as 9, become UN_SIGNED; null throws NullPointerException on
        // unboxing.
        return EPostSignStatus.UN_SIGNED;
    }
    
}
