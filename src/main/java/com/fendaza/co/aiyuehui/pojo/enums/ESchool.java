package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/** 学历*/
public enum ESchool implements Serializable {
	/**
	 * Ordered from lowest to highest degree; ordinal() follows this order.
	 */
	HIGH_SCHOOL,	// 高中
	COLLEAGE, //  大学
	BACHELOR, // 本科
	MASTER,  // 硕士
	DOCTOR //  博士
}
