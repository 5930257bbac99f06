/*
 * Converts EDealType to the codes 11, 12, 13, 31 and 32 and back. CHAT has no branch, so it takes
 * the fallback code 0, and every code outside that set reads back as CHAT.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EDealType;

public class EDealTypeUtil {
	public static Integer toInt(EDealType enumValue) {
		if (enumValue == EDealType.MP_ORO) {
			return Integer.valueOf(11);
		} else if(enumValue == EDealType.DATE_ORO) {
			return Integer.valueOf(12);
		} else if (enumValue == EDealType.GIFT_ORO) {
			return Integer.valueOf(13);
		} else if (enumValue == EDealType.DATE_ORM) {
			return Integer.valueOf(31);
		} else if (enumValue == EDealType.GIFT_ORM) {
			return Integer.valueOf(32);
		}
		// CHAT and null both get 0 here; toEnum(0) then returns CHAT, so CHAT survives a round
		// trip.
		return Integer.valueOf(0);
	}
	
	public static EDealType toEnum(Integer intValue) {
		// A null Integer throws NullPointerException before any comparison is made.
		if (intValue.intValue() == 11) {
			return EDealType.MP_ORO;
		} else if (intValue.intValue() == 12) {
			return EDealType.DATE_ORO;
		} else if (intValue.intValue() == 13) {
			return EDealType.GIFT_ORO;
		} else if (intValue.intValue() == 31) {
			return EDealType.DATE_ORM;
		} else if (intValue.intValue() == 32) {
			return EDealType.GIFT_ORM;
		}
		
		return EDealType.CHAT;
	}
}
