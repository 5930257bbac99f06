package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * No explicit codes here, so ordinal() follows this order; inserting shifts later values.
 */
public enum ENoticeAlert implements Serializable {
	 NO_NOTICE,        // 没有提示音
	 ONLY_BACKGROUND,  // 后台 提示音
	 ONLY_FORGROUND,   // 前台 提示音
	 BOTH              // 总有提示音
}
