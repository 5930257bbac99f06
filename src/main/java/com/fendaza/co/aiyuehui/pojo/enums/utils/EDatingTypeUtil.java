/*
 * Converts EDatingType to stored codes and back. The codes skip 1 and 9: they run from 2 to 8 for
 * TRAVEL through SPORT, and SEX takes 10. Because of this, a code cannot be worked out from
 * ordinal(), so a new constant needs its own branch in both methods.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;

import java.io.Serializable;

public class EDatingTypeUtil implements Serializable {
	public static Integer toInt(EDatingType enumValue) {
		if (enumValue == EDatingType.TRAVEL) {
			return Integer.valueOf(2);
		} else if (enumValue == EDatingType.MOVIE) {
			return Integer.valueOf(3);
		} else if (enumValue == EDatingType.SHOPPING) {
			return Integer.valueOf(4);
		} else if (enumValue == EDatingType.SPA) {
			return Integer.valueOf(5);
		}  else if (enumValue == EDatingType.BAR) {
			return Integer.valueOf(6);
		}  else if (enumValue == EDatingType.DINNER) {
			return Integer.valueOf(7);
		}  else if (enumValue == EDatingType.SPORT) {
			return Integer.valueOf(8);
		} else if (enumValue == EDatingType.SEX) {
			return Integer.valueOf(10);
		}
		// Only a null enumValue reaches this line, because all eight constants match above.
		return Integer.valueOf(1);
	}
	
	public static EDatingType toEnum(Integer intValue) {
		// A null Integer throws NullPointerException here. Codes with no branch, such as 1, 9 or
		// 11, fall through to the final return.
		if (intValue.intValue() == 2) {
			return EDatingType.TRAVEL;
		} else if (intValue.intValue() == 3) {
			return EDatingType.MOVIE;
		} else if (intValue.intValue() == 4) {
			return EDatingType.SHOPPING;
		} else if (intValue.intValue() == 5) {
			return EDatingType.SPA;
		} else if (intValue.intValue() == 6) {
			return EDatingType.BAR;
		} else if (intValue.intValue() == 7) {
			return EDatingType.DINNER;
		} else if (intValue.intValue() == 8) {
			return EDatingType.SPORT;
		} else if (intValue.intValue() == 10) {
			return EDatingType.SEX;
		}
		
		return EDatingType.SEX;
	}
}
