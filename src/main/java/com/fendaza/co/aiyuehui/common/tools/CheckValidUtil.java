package com.fendaza.co.aiyuehui.common.tools;

import java.util.regex.Pattern;

/**
 * Checks phone numbers by the area chosen in the area code dialog.
 */
public class CheckValidUtil {

    // 0: +86 中国大陆，11位，以1开头
    private static final Pattern PHONE_CN = Pattern.compile("^1\\d{10}$");
    // 1: +852 香港，8位
    private static final Pattern PHONE_HK = Pattern.compile("^\\d{8}$");
    // 2: +853 澳门，8位
    private static final Pattern PHONE_MO = Pattern.compile("^\\d{8}$");
    // 3: +886 台湾，9位以9开头，或10位以09开头
    private static final Pattern PHONE_TW = Pattern.compile("^(9\\d{8}|09\\d{8})$");

    /**
     * @param phoneNum the number without area code
     * @param areaType 0 +86, 1 +852, 2 +853, 3 +886
     */
    public static boolean isValidPhoneNum(String phoneNum, int areaType) {
        if (phoneNum == null) {
            return false;
        }
        String num = phoneNum.trim();
        switch (areaType) {
            case 0:
                return PHONE_CN.matcher(num).matches();
            case 1:
                return PHONE_HK.matcher(num).matches();
            case 2:
                return PHONE_MO.matcher(num).matches();
            case 3:
                return PHONE_TW.matcher(num).matches();
            default:
                return false;
        }
    }
}
