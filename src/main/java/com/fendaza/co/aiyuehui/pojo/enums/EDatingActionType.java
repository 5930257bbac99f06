package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * Stored as codes 1-4 by EDatingActionTypeUtil; new constants need codes there.
 */
public enum EDatingActionType implements Serializable {
	ACCEPT,  // 接受了邀约
	REFUSED,  // 婉拒了
	INVATE,  // 发起了邀约
	CANCEL  // 取消了邀约
}
