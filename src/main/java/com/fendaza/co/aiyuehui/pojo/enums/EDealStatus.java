package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * EDealStatusUtil maps these to 0-4 in declaration order.
 */
public enum EDealStatus implements Serializable {
	NORMAL,  // 未处理的订单
	 OK ,   // 成功的订单
	 FAIL,   // 失败的订单
	 WAIT,  // 等待第三方确认的订单
	 CANCEL  // 已取消的订单
}
