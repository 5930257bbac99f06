package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * EDealActionTypeUtil codes: OO_DATE 1, OO_GIFT 7, OM_DATE 12, OM_GIFT 13.
 */
public enum EDealActionType implements Serializable {
	 OO_DATE, // 约会
	 OO_GIFT,  // 礼物
	 OM_DATE, // 男生约会
	 OM_GIFT  // 男生礼物
}
