/*
 * Four ordered weight bands, the last one open-ended.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EWeightLevel implements Serializable {
	ONE_40_49,
	TWO_50_59,
	THREE_60_69,
	FOUR_70_PLUS
}
