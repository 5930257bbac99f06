/*
 * Converts EDatingTarget to the codes 1 for MALE, 2 for FEMALE and 3 for BOTH, and back again,
 * with MALE or 1 as the fallback.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;

import java.io.Serializable;

public class EDatingTargetUtil implements Serializable {
	public static Integer toInt(EDatingTarget enumValue) {
		if (enumValue == EDatingTarget.MALE) {
			return Integer.valueOf(1);
		} else if (enumValue == EDatingTarget.FEMALE) {
			return Integer.valueOf(2);
		} else if (enumValue == EDatingTarget.BOTH) {
			return Integer.valueOf(3);
		}
		// Only a null enumValue reaches here, and it is stored as 1, the same code as MALE.
		return Integer.valueOf(1);
	}
	
	public static EDatingTarget toEnum(Integer intValue) {
		// Null input throws NullPointerException here; any code other than 1 to 3 returns MALE.
		if (intValue.intValue() == 1) {
			return EDatingTarget.MALE;
		} else if (intValue.intValue() == 2) {
			return EDatingTarget.FEMALE;
		} else if (intValue.intValue() == 3) {
			return EDatingTarget.BOTH;
		}
		return EDatingTarget.MALE;
	}
}
