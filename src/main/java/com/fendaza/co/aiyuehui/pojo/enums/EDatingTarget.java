/*
 * Three dating targets, which EDatingTargetUtil stores as the codes 1 to 3.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EDatingTarget implements Serializable {
	MALE,
	FEMALE,
	BOTH
}
