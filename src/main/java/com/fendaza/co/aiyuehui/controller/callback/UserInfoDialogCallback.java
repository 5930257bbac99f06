/*
 * Serializable callback with four handlers, for phone, home, date and gift actions, each receiving
 * the UserModel concerned.
 */
package com.fendaza.co.aiyuehui.controller.callback;

import com.fendaza.co.aiyuehui.pojo.UserModel;

import java.io.Serializable;

public interface UserInfoDialogCallback extends Serializable {

	public void onPhoneClick(UserModel userModel);

	public void onHomeClick(UserModel userModel);

	public void onDateClick(UserModel userModel);

	public void onGiftClick(UserModel userModel);

}
