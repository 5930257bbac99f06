/*
 * Maps ESnsActionType to codes 2 and 3 and back; the numbering starts at 2.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ESnsActionType;

public class ESnsActionTypeUtil {
    
    public static Integer toInt(ESnsActionType enumValue) {
        if (enumValue == ESnsActionType.SHARE_PROFILE) {
            return 2;
        } else if (enumValue == ESnsActionType.SHARE_POST) {
            return 3;
        } 
        // Null or an unmatched constant yields 2, the SHARE_PROFILE code.
        return 2;
    }
    
    public static ESnsActionType toEnum(Integer intValue) {
        if (intValue == 2) {
            return ESnsActionType.SHARE_PROFILE;
        } else if (intValue == 3) {
            return ESnsActionType.SHARE_POST;
        }
        // Any other code, 1 included, reads as SHARE_PROFILE; null throws NullPointerException on
        // unboxing.
        return ESnsActionType.SHARE_PROFILE;
    }
    
}
