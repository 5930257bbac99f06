/*
 * Post kinds, grouped by blank lines into dating, gift, user activity and title entries.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EPostType implements Serializable {
	DATING_PAY,
	DATING_EARN,
	
	GIFT_SEND,
	GIFT_RECV,
	
	GOOD,
	REGISTER,
	LOGIN,
	UPLOAD_PHOTO,
	
	TITLE,
	TITLE_PIC
}
