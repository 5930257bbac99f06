package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * EDealTypeUtil codes are 11, 12, 13, 31, 32; CHAT maps to 0.
 */
public enum EDealType implements Serializable{
	MP_ORO, // mobile phone 验证支付
	DATE_ORO,// 约会 女生收款
	GIFT_ORO, // 礼物 女生收款
	DATE_ORM, // 约会 女买家下单
	GIFT_ORM, // 礼物  女买家下单
	CHAT // 对话 双方免费
}
