/*
 * Converts EGender to the code 1 for MALE and 2 for FEMAILE, and back again, with MALE or 1 as the
 * fallback.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EGender;

public class EGenderUtil {
	public static Integer toInt(EGender enumValue) {
		if (enumValue == EGender.MALE) {
			return Integer.valueOf(1);
		} else if (enumValue == EGender.FEMAILE) {
			return Integer.valueOf(2);
		}
		return Integer.valueOf(1);
	}
	
	public static EGender toEnum(Integer intValue) {
		// A null Integer throws NullPointerException; any code except 2, such as 0 or 3, returns
		// MALE.
		if (intValue.intValue() == 1) {
			return EGender.MALE;
		} else if (intValue.intValue() == 2) {
			return EGender.FEMAILE;
		}
		
		return EGender.MALE;
	}
}
