/*
 * Maps ETallLevel to codes 1 to 4 in the order listed and back; toEnum inverts toInt for those
 * codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ETallLevel;

public class ETallLevelUtil {
    
    public static Integer toInt(ETallLevel enumValue) {
        if (enumValue == ETallLevel.ONE_150_159) {
            return 1;
        } else if (enumValue == ETallLevel.TWO_160_169) {
            return 2;
        } else if (enumValue == ETallLevel.THREE_170_179) {
            return 3;
        } else if (enumValue == ETallLevel.FOUR_180_PLUS) {
            return 4;
        } 
        // Null or an unmatched constant yields 1, the ONE_150_159 code.
        return 1;
    }
    
    public static ETallLevel toEnum(Integer intValue) {
        if (intValue == 1) {
            return ETallLevel.ONE_150_159;
        } else if (intValue == 2) {
            return ETallLevel.TWO_160_169;
        } else if (intValue == 3) {
            return ETallLevel.THREE_170_179;
        } else if (intValue == 4) {
            return ETallLevel.FOUR_180_PLUS;
        }
        // Codes outside 1 to 4, such as 5, read as ONE_150_159; null throws NullPointerException
        // on unboxing.
        return ETallLevel.ONE_150_159;
    }
    
}
