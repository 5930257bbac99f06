/*
 * Keeps one shared FlippingLoadingDialog in a static field. showProgressDialog creates it on first
 * use and shows it. hideProgressDialog dismisses it and drops it, so the next show builds a new
 * one with the new context.
 */
package com.fendaza.co.aiyuehui.controller.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.view.customeview.dialog.FlippingLoadingDialog;

import java.io.Serializable;

public class ProgressDialogUtil implements Serializable{
	private static FlippingLoadingDialog mProgressDialog = null;
	
	public static void showProgressDialog(Context context,
			ProgressDialogParams params) {
		if (context == null || params == null)
			return;
		// An existing dialog is reused as it is, so its message, style and context come from the
		// call that created it; only cancelability and the cancel listener change.
		if (mProgressDialog == null) {
			mProgressDialog = new FlippingLoadingDialog(context,
					context.getString(params.mMessageResId), params.styleResId);
			if (mProgressDialog == null) {
				return;
			}
		}
		if (params.mCancleable && params.mOnCancelListener != null) {
			mProgressDialog.setOnCancelListener(params.mOnCancelListener);
		}
		mProgressDialog.setCancelable(params.mCancleable);
		mProgressDialog.show();
	}
	
	public static void hideProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	public static FlippingLoadingDialog getProgressDialog() {
		return mProgressDialog;
	}

	/**
	 * 进度对话框的参数
	 */
	public static class ProgressDialogParams {
		/**
		 * Zero is not a valid string id, so callers must set mMessageResId before showing, or
		 * getString fails.
		 */
		public int mMessageResId = 0;
		public boolean mCancleable = true;
		public int styleResId = R.style.Theme_Light_FullScreenDialogAct;
		public DialogInterface.OnCancelListener mOnCancelListener = null;
		
	}
}
