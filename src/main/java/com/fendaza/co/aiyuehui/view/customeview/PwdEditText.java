/*
 * Text field whose check() returns false for empty text and otherwise returns the result of
 * BaseEditText's check.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.util.AttributeSet;

import java.io.Serializable;

public class PwdEditText extends BaseEditText  implements Serializable{

	private Context mContext = null;

	public PwdEditText(Context context) {
		super(context);
		this.mContext = context;
	}

	public PwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public PwdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * A null context given at construction also makes this return false without calling the base
	 * check.
	 */
	@Override
	public boolean check() {
		boolean bResult = false;

		if (mContext != null) {
			String strText = getText().toString();
			if (strText == null || strText.length() <= 0) {
				return bResult;
			} else {
				bResult = super.check();
			}
		}

		return bResult;
	}
	
}
