/*
 * Maps ESocialType to integer codes 1 to 6 and back, from SINA_WEIBO at 1 to DOUBAN at 6; toEnum
 * inverts toInt for each of those codes, so a stored code only reads back correctly while both
 * methods keep the same numbers.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ESocialType;

public class ESocialTypeUtil {
    
    public static Integer toInt(ESocialType enumValue) {
        if (enumValue == ESocialType.SINA_WEIBO) {
            return 1;
        } else if (enumValue == ESocialType.QZONE) {
            return 2;
        } else if (enumValue == ESocialType.TECENT_WEIBO) {
            return 3;
        } else if (enumValue == ESocialType.WEIXIN) {
            return 4;
        } else if (enumValue == ESocialType.RENREN) {
            return 5;
        } else if (enumValue == ESocialType.DOUBAN) {
            return 6;
        } 
        // Null or an unmatched constant yields 1, the SINA_WEIBO code.
        return 1;
    }
    
    public static ESocialType toEnum(Integer intValue) {
        if (intValue == 1) {
            return ESocialType.SINA_WEIBO;
        } else if (intValue == 2) {
            return ESocialType.QZONE;
        } else if (intValue == 3) {
            return ESocialType.TECENT_WEIBO;
        } else if (intValue == 4) {
            return ESocialType.WEIXIN;
        } else if (intValue == 5) {
            return ESocialType.RENREN;
        } else if (intValue == 6) {
            return ESocialType.DOUBAN;
        }
        // Codes outside 1 to 6, such as 0, read as SINA_WEIBO; null throws NullPointerException on
        // unboxing.
        return ESocialType.SINA_WEIBO;
    }
    
}
