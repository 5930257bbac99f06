/*
 * Four ordered bands, the last one open-ended as its PLUS suffix marks.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum ETallLevel implements Serializable {
	ONE_150_159,
	TWO_160_169,
	THREE_170_179,
	FOUR_180_PLUS
}
