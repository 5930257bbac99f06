/*
 * Converts EMessageType to the codes 1 to 4 (TEXT, IMAGE, AUDIO, VIDEO) and back, with TEXT and 1
 * as the fallback.
 */
package com.fendaza.co.aiyuehui.pojo.enums.utils;

import com.fendaza.co.aiyuehui.pojo.enums.EMessageType;

public class EMessageTypeUtil {
	public static Integer toInt(EMessageType enumValue) {
		if (enumValue == EMessageType.TEXT) {
			return Integer.valueOf(1);
		} else if(enumValue == EMessageType.IMAGE) {
			return Integer.valueOf(2);
		} else if(enumValue == EMessageType.AUDIO) {
			return Integer.valueOf(3);
		} else if(enumValue == EMessageType.VIDEO) {
	    return Integer.valueOf(4);
		}
		
		// Only null reaches this line, because all four constants match above; null is therefore
		// stored as 1, the same code as TEXT.
		return Integer.valueOf(1);
	}
	
	public static EMessageType toEnum(Integer intValue) {
		if (intValue.intValue() == 1) {
			return EMessageType.TEXT;
		} else if(intValue.intValue() == 2) {
			return EMessageType.IMAGE;
		} else if(intValue.intValue() == 3) {
			return EMessageType.AUDIO;
		} else if(intValue.intValue() == 4) 
	    return EMessageType.VIDEO;
		
		// This line runs for any code other than 1 to 4, because the brace-less if above guards
		// only the VIDEO return. A null Integer never gets this far: it throws
		// NullPointerException at the first intValue() call.
		return EMessageType.TEXT;
	}
}
