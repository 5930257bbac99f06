/*
 * Builds JavaScript snippets that declare variables for evaluated tip scripts: me from the stored
 * user's level, user_type and bean, price from an input field, and user with a given level.
 */
package com.fendaza.co.aiyuehui.controller.utils;

import android.content.Context;
import android.widget.EditText;

import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.UserModel;

public class JSEvaluatorUtil {

	public static String getMeObjForJS(Context mContext) {
		// These defaults apply when no user is stored or a field is null; an absent user yields
		// me.level = 0, me.user_type = 1 and me.bean = 0.
		String level = "0";
		String userType = "1";
		String bean = "0";
		UserModel userMe = UserModelPreferences.getInstance(mContext)
				.getUserModel();
		
		if (null != userMe && null != userMe.level)
			level = userMe.level.toString();
		if (null != userMe && null != userMe.user_type)
			userType = userMe.user_type.toString();
		if (null != userMe && null != userMe.bean)
			bean = userMe.bean.toString();
		String meObjStr = "var me = new Object();me.level = " + level
				+ ";me.user_type = " + userType + ";me.bean = " +bean  +";";
		return meObjStr;
	}

	public static String getPriceObjForJS(EditText priceV) {
		// Empty, blank or non-integer text such as "12a" gives price 0, while " 35 " trims to 35.
		int price = 0;
		if (null != priceV.getText()
				&& !priceV.getText().toString().trim().equals("")) {
			try {
				price = Integer
						.parseInt(priceV.getText().toString().trim());
			} catch (NumberFormatException e) {
				price = 0;
			}
		}
		String priceStr = "var price = " + price + ";";
		return priceStr;
	}



	public static String getUserObjForJS(Integer level) {

		String strUser = "var user = new Object();user.level=" + level + ";";

		return strUser;
	}
}
