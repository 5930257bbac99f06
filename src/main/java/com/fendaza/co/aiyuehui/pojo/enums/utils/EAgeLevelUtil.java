/*
 * Converts EAgeLevel to the codes 1 to 3 and back. In each direction unmatched input falls back to
 * ONE_18_24 or its code 1, so any value read back is a valid constant.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EAgeLevel;

import java.io.Serializable;

public class EAgeLevelUtil implements Serializable {
	public static Integer toInt(EAgeLevel level) {
		if (level == EAgeLevel.ONE_18_24) {
			return Integer.valueOf(1);
		} else if (level == EAgeLevel.TWO_25_29) {
			return Integer.valueOf(2);
		} else if (level == EAgeLevel.THREE_30_PLUS) {
			return Integer.valueOf(3);
		}
		
		// Only a null level reaches here, because the three branches above cover every constant.
		return Integer.valueOf(1);
	}
	
	public static EAgeLevel toEnum(Integer level) {
		// A null argument throws NullPointerException here; out-of-range codes such as 0 or 4 fall
		// through to ONE_18_24.
		if (level.intValue() == 1) {
			return EAgeLevel.ONE_18_24;
		} else if(level.intValue() == 2) {
			return EAgeLevel.TWO_25_29;
		} else if(level.intValue() == 3) {
			return EAgeLevel.THREE_30_PLUS;
		}
		
		return EAgeLevel.ONE_18_24;
	}
}
