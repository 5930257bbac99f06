/*
 * Converts EFilterType to the codes 1 to 6 in declaration order and back. DATE_INVATE and code 1
 * are the fallback for unmatched input.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EFilterType;

public class EFilterTypeUtil {
	public static Integer toInt(EFilterType enumValue) {
		if (enumValue == EFilterType.DATE_INVATE) {
			return Integer.valueOf(1);
		} else if (enumValue == EFilterType.GIFT_SEND) {
			return Integer.valueOf(2);
		} else if (enumValue == EFilterType.PHOTO_UPLOAD){
			return Integer.valueOf(3);
		} else if (enumValue == EFilterType.USER_JOIN){
			return Integer.valueOf(4);
		} else if (enumValue == EFilterType.DATE_AND_GIFT) {
			return Integer.valueOf(5);
		} else if (enumValue == EFilterType.PHOTO_AND_JOIN) {
			return Integer.valueOf(6);
		}
		
		
		// Only null reaches here now. A constant added to EFilterType without a branch would also
		// land here and be read back as DATE_INVATE.
		return Integer.valueOf(1);
	}
	
	public static EFilterType toEnum(Integer intValue) {
		// A null Integer throws NullPointerException; for example, toEnum(5) returns
		// DATE_AND_GIFT, and toEnum(7) falls through to DATE_INVATE.
		if (intValue.intValue() == 1) {
			return EFilterType.DATE_INVATE;
		} else if (intValue.intValue() == 2) {
			return EFilterType.GIFT_SEND;
		} else if (intValue.intValue() == 3) {
			return EFilterType.PHOTO_UPLOAD;
		} else if (intValue.intValue() == 4) {
			return EFilterType.USER_JOIN;
		} else if (intValue.intValue() == 5) { 
			return EFilterType.DATE_AND_GIFT;
		} else if (intValue.intValue() == 6) { 
			return EFilterType.PHOTO_AND_JOIN;
		}
		return EFilterType.DATE_INVATE;
	}
}
