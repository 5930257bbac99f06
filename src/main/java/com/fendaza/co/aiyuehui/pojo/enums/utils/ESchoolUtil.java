/*
 * Maps ESchool to integer codes 1 to 5 and back, with HIGH_SCHOOL at 1 up to DOCTOR at 5; toEnum
 * inverts toInt for those codes.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.ESchool;

public class ESchoolUtil {
    
    public static Integer toInt(ESchool enumValue) {
        if (enumValue == ESchool.HIGH_SCHOOL) {
            return 1;
        } else if (enumValue == ESchool.COLLEAGE) {
            return 2;
        } else if (enumValue == ESchool.BACHELOR) {
            return 3;
        } else if (enumValue == ESchool.MASTER) {
            return 4;
        } else if (enumValue == ESchool.DOCTOR) {
            return 5;
        } 
        // Null or an unmatched constant yields 1, the HIGH_SCHOOL code.
        return 1;
    }
    
    public static ESchool toEnum(Integer intValue) {
        if (intValue == 1) {
            return ESchool.HIGH_SCHOOL;
        } else if (intValue == 2) {
            return ESchool.COLLEAGE;
        } else if (intValue == 3) {
            return ESchool.BACHELOR;
        } else if (intValue == 4) {
            return ESchool.MASTER;
        } else if (intValue == 5) {
            return ESchool.DOCTOR;
        }
        // Codes outside 1 to 5, including 0, read as HIGH_SCHOOL; null throws NullPointerException
        // on unboxing.
        return ESchool.HIGH_SCHOOL;
    }
    
}
