/*
 * Five ordered income bands, which EIncomeLevelUtil codes 1 to 5.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EIncomeLevel implements Serializable {
	ONE_10_29,
	TWO_30_99,
	THREE_100_499,
	FOUR_500_999,
	FIVE_1000_PLUS
}
