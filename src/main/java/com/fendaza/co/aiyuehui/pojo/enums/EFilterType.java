/*
 * Six filter kinds, which EFilterTypeUtil codes 1 to 6 in declaration order.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EFilterType implements Serializable {
	DATE_INVATE,  GIFT_SEND, PHOTO_UPLOAD, USER_JOIN, DATE_AND_GIFT, PHOTO_AND_JOIN
}
