/*
 * Maps EVerifyStatus to codes 0 to 4 and back, from UN_VERIFYED at 0 through PAYED, VERIFYING and
 * SUCCESS to FAILED at 4; toEnum inverts toInt for those codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EVerifyStatus;

public class EVerifyStatusUtil {
    
    public static Integer toInt(EVerifyStatus enumValue) {
        if (enumValue == EVerifyStatus.UN_VERIFYED) {
            return 0;
        } else if (enumValue == EVerifyStatus.PAYED) {
            return 1;
        } else if (enumValue == EVerifyStatus.VERIFYING) {
            return 2;
        } else if (enumValue == EVerifyStatus.SUCCESS) {
            return 3;
        } else if (enumValue == EVerifyStatus.FAILED) {
            return 4;
        } 
        // Null or an unmatched constant yields 0, the UN_VERIFYED code.
        return 0;
    }
    
    public static EVerifyStatus toEnum(Integer intValue) {
        if (intValue == 0) {
            return EVerifyStatus.UN_VERIFYED;
        } else if (intValue == 1) {
            return EVerifyStatus.PAYED;
        } else if (intValue == 2) {
            return EVerifyStatus.VERIFYING;
        } else if (intValue == 3) {
            return EVerifyStatus.SUCCESS;
        } else if (intValue == 4) {
            return EVerifyStatus.FAILED;
        }
        // Codes outside 0 to 4 read as UN_VERIFYED; null throws NullPointerException on unboxing.
        return EVerifyStatus.UN_VERIFYED;
    }
    
}
