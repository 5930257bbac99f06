/*
 * Converts EDenyType to the codes 1 to 6 in declaration order and back, with NOT_INTERESTED and
 * code 1 as the fallback in both directions.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EDenyType;

public class EDenyTypeUtil {
	/**
	 * A new EDenyType constant needs a branch in both methods; without one it is stored as 1 and
	 * read back as NOT_INTERESTED.
	 */
	public static Integer toInt(EDenyType enumValue) {
		if (enumValue == EDenyType.NOT_INTERESTED) {
			return Integer.valueOf(1);
		} else if(enumValue == EDenyType.TOO_FEW_PHOTOS) {
			return Integer.valueOf(2);
		} else if(enumValue == EDenyType.NOT_LIKE_DATING_TYPE) {
			return Integer.valueOf(3);
		} else if(enumValue == EDenyType.NOT_EXPECTED_PRICE) {
	    return Integer.valueOf(4);
		}else if(enumValue == EDenyType.TOO_FAR) {
	    return Integer.valueOf(5);
		} else if(enumValue == EDenyType.NOT_LIKE_GIFT) {
			return Integer.valueOf(6);
		}
		
		// Only null reaches this line, so null is stored as 1 and cannot be told apart from
		// NOT_INTERESTED.
		return Integer.valueOf(1);
	}
	
	public static EDenyType toEnum(Integer intValue) {
		// A null Integer throws NullPointerException at intValue(); codes outside the six, such as
		// 0 or 7, come back as NOT_INTERESTED.
		if (intValue.intValue() == 1) {
			return EDenyType.NOT_INTERESTED;
		} else if(intValue.intValue() == 2) {
			return EDenyType.TOO_FEW_PHOTOS;
		} else if(intValue.intValue() == 3) {
			return EDenyType.NOT_LIKE_DATING_TYPE;
		} else if(intValue.intValue() == 4){ 
	    return EDenyType.NOT_EXPECTED_PRICE;
		}else if(intValue.intValue() == 5) { 
	    return EDenyType.TOO_FAR;
		} else if(intValue.intValue() == 6)  {
			return EDenyType.NOT_LIKE_GIFT;
		}
		
		
		return EDenyType.NOT_INTERESTED;
	}
}
