/*
 * Maps EPayGateway to integer codes 1 to 5 and back; toEnum inverts toInt for each of those codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EPayGateway;

public class EPayGatewayUtil {
    
    public static Integer toInt(EPayGateway enumValue) {
        if (enumValue == EPayGateway.ALIPAY_MOBILE) {
            return 1;
        } else if (enumValue == EPayGateway.ALIPAY_PC) {
            return 2;
        } else if (enumValue == EPayGateway.ALIPAY_WAP) {
            return 3;
        } else if (enumValue == EPayGateway.IOS_IAP) {
            return 4;
        } else if (enumValue == EPayGateway.UNION_MOBILE) {
            return 5;
        }
        // Null or an unmatched constant yields 1, the same code as ALIPAY_MOBILE, so it reads back
        // as ALIPAY_MOBILE.
        return 1;
    }
    
    public static EPayGateway toEnum(Integer intValue) {
        // Unboxes the argument, so null throws NullPointerException.
        if (intValue == 1) {
            return EPayGateway.ALIPAY_MOBILE;
        } else if (intValue == 2) {
            return EPayGateway.ALIPAY_PC;
        } else if (intValue == 3) {
            return EPayGateway.ALIPAY_WAP;
        } else if (intValue == 4) {
            return EPayGateway.IOS_IAP;
        } else if (intValue == 5) {
            return EPayGateway.UNION_MOBILE;
        }
        // Codes such as 0 or 6 fall back to ALIPAY_MOBILE.
        return EPayGateway.ALIPAY_MOBILE;
    }
    
}
