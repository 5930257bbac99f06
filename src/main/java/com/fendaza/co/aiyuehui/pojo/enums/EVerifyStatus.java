package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/** 视频和聊天验证*/
public enum EVerifyStatus implements Serializable {
	/**
	 * Declared in the order the comments describe: unpaid, paid, verifying, result.
	 */
	UN_VERIFYED,  // 未支付 
  PAYED,   // 已支付 未有视频或文字 绑定的建立 
	VERIFYING,  // 验证中 已经验证或者短信验证
	SUCCESS,// 验证成功
	FAILED // 验证失败
}
