/*
 * Serializable callback told, by an integer change type, that user info has changed.
 */
package com.fendaza.co.aiyuehui.controller.callback;

import java.io.Serializable;

public interface UserInfoChangeCallback extends Serializable {

	/**
	 * 用户信息变更时的回调
	 * 
	 * @param type
	 *            变更类型
	 */
	public void onItemChange(int type);
}
