/*
 * Turns an API error into feedback on an Activity context: codes 30004, 30015 and 30017 get their
 * own dialogs, -2 gets a no-response alert, and any other code gets a long toast of errorMsg.
 * treat does nothing for a null error, and no branch shows anything while the Activity is
 * finishing. The context must be an Activity, because every path casts it. isTreat answers whether
 * a code is in the five-code list, which also holds 30000; treat toasts 30000 like any unlisted
 * code.
 */
package com.fendaza.co.aiyuehui.controller.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;

import java.util.ArrayList;
import java.util.List;

public class ErrorTreat {
	private static ErrorTreat instance;
	/**
	 * Filled by the private constructor, which getInstance runs only when no instance exists yet.
	 */
	private static final List<Integer> treatTypes = new ArrayList<Integer>();
	/**
	 * Once set, later 30015 errors skip the profile dialog for as long as this field stays
	 * non-null.
	 */
	AlertDialog isCompleteAlertDialog;

	private ErrorTreat() {
		treatTypes.add(30017);
		treatTypes.add(30015);
		treatTypes.add(30004);
		treatTypes.add(30000);

		treatTypes.add(-2);
	}

	public static ErrorTreat getInstance() {
		if (instance == null) {
			instance = new ErrorTreat();
		}
		return instance;
	}

	public void treat(BaseAPI.ErrorInfo error, Context context) {
		if (error != null) {
			int errorCode = error.errorCode;
			String errorMsg = error.errorMsg;

			switch (errorCode) {
			case -2:
				if (!((Activity) context).isFinishing()) {
					AlertDialogUtil.simpleTextAlert(context,
							context.getString(R.string.tips),
							context.getString(R.string.nothing_response));
				}
				return;
			case 30004:
				if (!((Activity) context).isFinishing()) {
					AlertDialogUtil.showLackOfBalanceDialog(context, errorMsg);
				}
				// return skips the trailing toast. Unlisted codes break out and toast errorMsg.
				return;
			case 30015:
				if (isCompleteAlertDialog == null) {
					if (!((Activity) context).isFinishing()) {
						isCompleteAlertDialog = AlertDialogUtil
								.showUserProfileCompleteDialog(context,
										errorMsg);
					}
				}
				return;

			case 30017:
				if (!((Activity) context).isFinishing()) {
					AlertDialogUtil.showMemberLevelAndRightView(context);
				}
				return;
			default:
				break;
			}

			if (!((Activity) context).isFinishing()) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	public boolean isTreat(int errorCode) {
		return treatTypes.indexOf(errorCode) > -1;
	}
}
