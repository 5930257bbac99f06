/*
 * Converts EDatingActionType to the codes 1 to 4 (ACCEPT, REFUSED, INVATE, CANCEL) and back.
 * Unmatched input in either direction maps to ACCEPT or its code 1.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingActionType;

import java.io.Serializable;

public class EDatingActionTypeUtil implements Serializable {
	public static Integer toInt(EDatingActionType type) {
		if (type == EDatingActionType.ACCEPT) {
			return Integer.valueOf(1);
		} else if(type == EDatingActionType.REFUSED) {
			return Integer.valueOf(2);
		} else if(type == EDatingActionType.INVATE) {
			return Integer.valueOf(3);
		} else if(type == EDatingActionType.CANCEL) {
			return Integer.valueOf(4);
		}
		
		// Only null reaches this line, because all four constants match above; null is therefore
		// stored as 1, the same code as ACCEPT.
		return Integer.valueOf(1);
	}
	
	public static EDatingActionType toEnum(Integer level) {
		// A null Integer throws NullPointerException at intValue(); codes such as 0 or 5 return
		// ACCEPT.
		if (level.intValue() == 1) {
			return EDatingActionType.ACCEPT;
		} else if(level.intValue() == 2) {
			return EDatingActionType.REFUSED;
		} else if(level.intValue() == 3) {
			return EDatingActionType.INVATE;
		} else if(level.intValue() == 4) {
	    return EDatingActionType.CANCEL;
    }
		
		return EDatingActionType.ACCEPT;
	}
}
