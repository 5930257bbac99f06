package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * EDenyTypeUtil maps these to 1-6; unknown codes become NOT_INTERESTED.
 */
public enum EDenyType implements Serializable {
	NOT_INTERESTED, // 没有兴趣
	TOO_FEW_PHOTOS, // 照片太少
	NOT_LIKE_DATING_TYPE, // 不喜欢约会方式
	NOT_EXPECTED_PRICE, // 不接受价格
	TOO_FAR, // 距离太远
	NOT_LIKE_GIFT // 不喜欢礼物
}
