/*
 * EditText that runs check whenever it loses focus and can show error messages from string
 * resources in black text. Subclasses override check to add their own validation; this base
 * version only reports whether a context was given to the constructor.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fendaza.co.aiyuehui.common.tools.UiWidgetUtil;

import java.io.Serializable;

public class BaseEditText extends EditText implements Serializable {

	private Context mContext = null;

	public BaseEditText(Context context) {
		super(context);
		mContext = context;
	}

	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Resource ids of 0 or below are ignored; without an icon the message goes through
	 * UiWidgetUtil, and with one it is wrapped in a black font tag and shown beside the icon by
	 * setError.
	 */
	public void setEditError(int errorResId, Drawable icon) {
		if (errorResId > 0 && mContext != null
				&& mContext.getResources() != null) {
			if (icon == null) {
				UiWidgetUtil.setEditTextErrorWithColor(BaseEditText.this,
						Color.BLACK, mContext.getResources().getString(
								errorResId));
			} else {
				setError(Html.fromHtml("<font color=#000000>"
						+ mContext.getResources().getString(errorResId)
						+ "</font>"), icon);
			}
		}
	}

	public void setEditError(int errorResId) {
		if (errorResId > 0 && mContext != null
				&& mContext.getResources() != null) {
			UiWidgetUtil.setEditTextErrorWithColor(BaseEditText.this,
					Color.BLACK, mContext.getResources().getString(errorResId));
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Validation runs only on losing focus, and before the superclass handles the focus
		// change.
		if (!focused) {
			check();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public boolean check() {
		return mContext != null;
	}
}
