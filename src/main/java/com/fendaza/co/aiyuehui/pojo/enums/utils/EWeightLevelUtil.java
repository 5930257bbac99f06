/*
 * Maps EWeightLevel to codes 1 to 4 in the order listed and back; toEnum inverts toInt for those
 * codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EWeightLevel;

public class EWeightLevelUtil {
    
    public static Integer toInt(EWeightLevel enumValue) {
        if (enumValue == EWeightLevel.ONE_40_49) {
            return 1;
        } else if (enumValue == EWeightLevel.TWO_50_59) {
            return 2;
        } else if (enumValue == EWeightLevel.THREE_60_69) {
            return 3;
        } else if (enumValue == EWeightLevel.FOUR_70_PLUS) {
            return 4;
        } 
        // Null or an unmatched constant yields 1, the ONE_40_49 code.
        return 1;
    }
    
    public static EWeightLevel toEnum(Integer intValue) {
        if (intValue == 1) {
            return EWeightLevel.ONE_40_49;
        } else if (intValue == 2) {
            return EWeightLevel.TWO_50_59;
        } else if (intValue == 3) {
            return EWeightLevel.THREE_60_69;
        } else if (intValue == 4) {
            return EWeightLevel.FOUR_70_PLUS;
        }
        // Codes outside 1 to 4, such as 0 or 5, read as ONE_40_49; null throws
        // NullPointerException on unboxing.
        return EWeightLevel.ONE_40_49;
    }
    
}
