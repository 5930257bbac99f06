/*
 * Maps EPhotoLevel to 0 for PUBLIC and 1 for VIP_ONLY, and back.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EPhotoLevel;

public class EPhotoLevelUtil {
    
    public static Integer toInt(EPhotoLevel enumValue) {
        if (enumValue == EPhotoLevel.PUBLIC) {
            return 0;
        } else if (enumValue == EPhotoLevel.VIP_ONLY) {
            return 1;
        }
        // Null or any other constant gives 0, the PUBLIC code.
        return 0;
    }
    
    public static EPhotoLevel toEnum(Integer intValue) {
        if (intValue == 0) {
            return EPhotoLevel.PUBLIC;
        } else if (intValue == 1) {
            return EPhotoLevel.VIP_ONLY;
        }
        // Codes other than 0 and 1 read as PUBLIC; null throws NullPointerException on unboxing.
        return EPhotoLevel.PUBLIC;
    }
    
}
