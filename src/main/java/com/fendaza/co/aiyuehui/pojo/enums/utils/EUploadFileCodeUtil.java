/*
 * Maps EUploadFileCode to integer codes and back: 12 to 18 for UPLOAD_PHOTO_ON_REGISTER through
 * VIDEO_VERIFY_PHOTO, and 41 for VIDEO_VERIFY_VIDEO. toEnum inverts toInt for each of these eight
 * codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;

public class EUploadFileCodeUtil {
    
    public static Integer toInt(EUploadFileCode enumValue) {
        if (enumValue == EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER) {
            return 12;
        } else if (enumValue == EUploadFileCode.MODIFY_HEAD_PHOTO) {
            return 13;
        } else if (enumValue == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) {
            return 14;
        } else if (enumValue == EUploadFileCode.VERIFY_IDENTITY) {
            return 15;
        } else if (enumValue == EUploadFileCode.UPLOAD_PHOTO) {
            return 16;
        } else if (enumValue == EUploadFileCode.GIFT_PHOTO) {
            return 17;
        } else if (enumValue == EUploadFileCode.VIDEO_VERIFY_PHOTO) {
            return 18;
        } else if (enumValue == EUploadFileCode.VIDEO_VERIFY_VIDEO) {
            // VIDEO_VERIFY_VIDEO uses 41, outside the run 12 to 18.
            return 41;
        }
        // Null or an unmatched constant yields 1, which no branch of toEnum matches, so it reads
        // back as UPLOAD_PHOTO_ON_REGISTER, code 12.
        return 1;
    }
    
    public static EUploadFileCode toEnum(Integer intValue) {
        // Unboxing the Integer here makes a null argument throw NullPointerException.
        if (intValue == 12) {
            return EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;
        } else if (intValue == 13) {
            return EUploadFileCode.MODIFY_HEAD_PHOTO;
        } else if (intValue == 14) {
            return EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND;
        } else if (intValue == 15) {
            return EUploadFileCode.VERIFY_IDENTITY;
        } else if (intValue == 16) {
            return EUploadFileCode.UPLOAD_PHOTO;
        } else if (intValue == 17) {
            return EUploadFileCode.GIFT_PHOTO;
        } else if (intValue == 18) {
            return EUploadFileCode.VIDEO_VERIFY_PHOTO;
        } else if (intValue == 41) {
            return EUploadFileCode.VIDEO_VERIFY_VIDEO;
        }
        // Unlisted codes, such as 1, 19 or 40, read as UPLOAD_PHOTO_ON_REGISTER.
        return EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;
    }
    
}
