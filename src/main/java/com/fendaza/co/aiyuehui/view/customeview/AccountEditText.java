/*
 * Phone-number input field whose check puts a number validation, using the area type from
 * setAreaType, in front of the base check that BaseEditText runs whenever focus is lost.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.util.AttributeSet;

import com.fendaza.co.aiyuehui.common.tools.CheckValidUtil;

import java.io.Serializable;

public class AccountEditText extends BaseEditText implements Serializable {

	int areaType;
	private Context mContext = null;

	public AccountEditText(Context context) {
		super(context);
		mContext = context;
	}

	public AccountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AccountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	/**
	 * True only with a context, non-empty text, a number that CheckValidUtil accepts for areaType
	 * and a passing base check; areaType is 0 until it is set.
	 */
	public boolean check() {

		boolean result = false;

		if (mContext != null) {
			String account = getText().toString();
			if (account != null && account.length() > 0) {
				if (isAccountValid(account)) {
					result = super.check();
				}
			}
		}
		return result;
	}

	private boolean isAccountValid(String account) {
		return CheckValidUtil.isValidPhoneNum(account, areaType);
	}
}
