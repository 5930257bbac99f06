/*
 * Maps ESocialBindStatus to codes 0 to 2 and back; toEnum inverts toInt for those codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ESocialBindStatus;

public class ESocialBindStatusUtil {
    
    public static Integer toInt(ESocialBindStatus enumValue) {
        if (enumValue == ESocialBindStatus.UN_BIND) {
            return 0;
        } else if (enumValue == ESocialBindStatus.BINDED) {
            return 1;
        } else if (enumValue == ESocialBindStatus.EXPIRED) {
            return 2;
        } 
        // Null or an unmatched constant yields 0, the UN_BIND code.
        return 0;
    }
    
    public static ESocialBindStatus toEnum(Integer intValue) {
        if (intValue == 0) {
            return ESocialBindStatus.UN_BIND;
        } else if (intValue == 1) {
            return ESocialBindStatus.BINDED;
        } else if (intValue == 2) {
            return ESocialBindStatus.EXPIRED;
        }
        // Codes outside 0 to 2 read as UN_BIND; null throws NullPointerException on unboxing.
        return ESocialBindStatus.UN_BIND;
    }
    
}
