/*
 * The four sign-up states a user can be in for a post's activity.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EPostSignStatus implements Serializable {
	UN_SIGNED, // 还没有报名的用户
	SIGNED,    // 已经报名的用户
	FINISHED,  // 已经完成活动的用户
	REFUSED  // 已经拒绝活动的用户
}
