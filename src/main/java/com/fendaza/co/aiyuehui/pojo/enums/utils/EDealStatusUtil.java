/*
 * Converts EDealStatus to the codes 0 to 4 in declaration order (NORMAL is 0 and CANCEL is 4) and
 * back. NORMAL and 0 are the fallback in both directions.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;

public class EDealStatusUtil {
	public static Integer toInt(EDealStatus enumValue) {
		if (enumValue == EDealStatus.NORMAL ) {
			return Integer.valueOf(0);
		} else if (enumValue == EDealStatus.OK) {
			return Integer.valueOf(1);
		} else if (enumValue == EDealStatus.FAIL) {
			return Integer.valueOf(2);
		} else if (enumValue == EDealStatus.WAIT) {
			return Integer.valueOf(3);
		}else if (enumValue == EDealStatus.CANCEL) {
			return Integer.valueOf(4);
		}

		// Only null reaches here, so a null status is stored as 0, the same code as NORMAL.
		return Integer.valueOf(0);
	}
	
	public static EDealStatus toEnum(Integer intValue) {
		// A null Integer throws NullPointerException; codes outside 0 to 4, such as -1 or 5, read
		// back as NORMAL.
		if (intValue.intValue() == 0) {
			return EDealStatus.NORMAL;
		} else if (intValue.intValue() == 1) {
			return EDealStatus.OK;
		} else if (intValue.intValue() == 2) {
			return EDealStatus.FAIL;
		} else if (intValue.intValue() == 3) {
			return EDealStatus.WAIT;
		} else if (intValue.intValue() == 4) {
			return EDealStatus.CANCEL;
		}

		return EDealStatus.NORMAL;
	}
}
