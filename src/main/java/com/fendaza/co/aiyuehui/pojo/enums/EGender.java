/*
 * Two gender values, which EGenderUtil codes as 1 and 2.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/** 单身狗的 性别*/
public enum EGender implements Serializable {
	MALE,
	FEMAILE;
}
