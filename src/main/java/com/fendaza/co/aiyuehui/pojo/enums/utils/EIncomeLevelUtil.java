/*
 * Converts EIncomeLevel to the codes 1 to 5 in band order and back, so comparing two codes
 * compares their bands. Unmatched input falls back to ONE_10_29 or the code 1.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EIncomeLevel;

public class EIncomeLevelUtil {
	public static Integer toInt(EIncomeLevel enumValue) {
		if (enumValue == EIncomeLevel.ONE_10_29 ) {
			return Integer.valueOf(1);
		} else if (enumValue == EIncomeLevel.TWO_30_99) {
			return Integer.valueOf(2);
		} else if (enumValue == EIncomeLevel.THREE_100_499) {
			return Integer.valueOf(3);
		} else if (enumValue == EIncomeLevel.FOUR_500_999) {
			return Integer.valueOf(4);
		} else if (enumValue == EIncomeLevel.FIVE_1000_PLUS) {
			return Integer.valueOf(5);
		}
		
		// Only null reaches here, and it is stored as 1, the same code as the lowest band.
		return Integer.valueOf(1);
	}
	
	public static EIncomeLevel toEnum(Integer intValue) {
		// A null Integer throws NullPointerException; codes such as 0 or 6 read back as ONE_10_29.
		if (intValue.intValue() == 1) {
			return EIncomeLevel.ONE_10_29;
		} else if (intValue.intValue() == 2) {
			return EIncomeLevel.TWO_30_99;
		} else if (intValue.intValue() == 3) {
			return EIncomeLevel.THREE_100_499;
		} else if (intValue.intValue() == 4) {
			return EIncomeLevel.FOUR_500_999;
		} else if (intValue.intValue() == 5) {
			return EIncomeLevel.FIVE_1000_PLUS;
		}
		
		return EIncomeLevel.ONE_10_29;
	}
}
