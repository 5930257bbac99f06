/*
 * Text field whose check() fails on empty text and otherwise returns BaseEditText's own check
 * result.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * 不空
 */
public class NotNullEditText extends BaseEditText  implements Serializable{
	private Context mContext = null;

	public NotNullEditText(Context context) {
		super(context);
		this.mContext = context;
	}

	public NotNullEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public NotNullEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Also returns false without consulting the base check when a null context was passed to the
	 * constructor.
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
