/*
 * Converts EDealActionType to codes and back: OO_DATE is 1, OO_GIFT 7, OM_DATE 12 and OM_GIFT 13.
 * Unmatched input maps to OO_DATE or its code 1. The checks test the gift constants first, but
 * every code is distinct, so the order of the checks does not change the result.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;

import java.io.Serializable;

public class EDealActionTypeUtil implements Serializable {
	public static Integer toInt(EDealActionType type) {
		if (type == EDealActionType.OO_GIFT) {
			return Integer.valueOf(7);
		} else if(type == EDealActionType.OO_DATE) {
			return Integer.valueOf(1);
		} else if(type == EDealActionType.OM_GIFT) {
			return Integer.valueOf(13);
		} else if(type == EDealActionType.OM_DATE) {
			return Integer.valueOf(12);
		}
		
		// Only null reaches here, and it is stored as 1, the same code as OO_DATE.
		return Integer.valueOf(1);
	}
	
	public static EDealActionType toEnum(Integer level) {
		// A null Integer throws NullPointerException; a code such as 2 returns OO_DATE.
		if (level.intValue() == 7) {
			return EDealActionType.OO_GIFT;
		} else if(level.intValue() == 1) {
			return EDealActionType.OO_DATE;
		} else if(level.intValue() == 13) {
			return EDealActionType.OM_GIFT;
		} else if(level.intValue() == 12) {
	    return EDealActionType.OM_DATE;
    }
		
		return EDealActionType.OO_DATE;
	}
}
