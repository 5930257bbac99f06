/*
 * The visibility setting a photo carries, with one of two levels.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EPhotoLevel implements Serializable {
	PUBLIC, // 公开相片
	VIP_ONLY // 只有vip可查看
}
