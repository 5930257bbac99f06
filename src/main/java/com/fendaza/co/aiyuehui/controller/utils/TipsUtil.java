/*
 * Drives the look-up-phone-number flow for a deal. lookUpMP offers the number directly once the
 * deal is OK and mp is known. Otherwise it gets a tip text, either by evaluating a configured
 * script locally or by requesting AppTipTask, and showTip asks the user to confirm. Choosing the
 * first item starts GetMPTask, whose result goes to the caller's getMPCallback. A failed tip
 * request offers a retry that reruns lookUpMP with the same TipParams.
 */
package com.fendaza.co.aiyuehui.controller.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.model.business.AppTipTask;
import com.fendaza.co.aiyuehui.model.business.GetMPTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreGetMPMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;
import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;

import java.io.Serializable;

public class TipsUtil {

	/**
	 * Carries everything one flow needs. mContext must be an Activity because several steps cast
	 * it. refId serves both as the tip ref_id and as the uid passed to GetMPTask.
	 */
	public static class TipParams implements Serializable{
		public EDealStatus dealStatus;
		public String mp;
		public Context mContext;
		public TaskOverCallback getMPCallback; 
		public FragmentActivity fragmentActivity;
		public FragmentManager fragmentManager;
		public int thatUserLevel;
		public Integer refId;
	}
	
	public static void lookUpMP(final TipParams tipParams){
		// Only an OK deal with a non-empty mp skips the tip and offers the number through
		// choicePhoneAction.
		if (null != tipParams.dealStatus
				&& tipParams.dealStatus == EDealStatus.OK
				&& null != tipParams.mp && tipParams.mp.length() > 0) {
			AlertDialogUtil.choicePhoneAction(tipParams.fragmentActivity,tipParams.mp);
		} else {
				String js = ConfigPreference.getInstance(tipParams.mContext)
						.getTipOOMp();
				// A non-empty configured script is evaluated locally; a null or empty one falls
				// back to the server request.
				if (null != js && js.length() > 0) {
					localGetMPTip(tipParams, js);
				} else {
					httpGetMpTip(tipParams);
				}
		}
	}

	private static void localGetMPTip(final TipParams tipParams, String js) {
		// Replaces the $me$ and $user$ placeholders with the variable names declared below, so
		// "$me$.level" becomes "me.level", and sets $useHtml$ to 0. It then prepends those
		// declarations so the script can read them.
		js = js.replace("$me$", "me").replace("$user$", "user")
				.replace("$useHtml$", "0");
		String meObj = JSEvaluatorUtil.getMeObjForJS(tipParams.mContext);
		String userObj = JSEvaluatorUtil.getUserObjForJS(tipParams.thatUserLevel);
		js = meObj + userObj + js;
		LogUtils.SystemOut("  tips mp js = " + js);
		JsEvaluator jsEvaluator = new JsEvaluator(tipParams.mContext);
		// The script's result string is shown as the tip text.
		jsEvaluator.evaluate(js, new JsCallback() {

			@Override
			public void onResult(String tip) {
				showTip(tip,tipParams);				
			}
		});
	}
	

	private static void httpGetMpTip(final TipParams tipParams) {
		// The progress dialog shown here is hidden first thing in the callback, whether the
		// request succeeded or not.
		showProgressBar(tipParams.mContext, R.string.loading);
		
		TipMethodParams params = new TipMethodParams();
		params.type = ETextNotifyType.MOBILE_NUMBER_VISITED;
		params.use_html = 0;
		params.price = 0;
		params.ref_id = tipParams.refId;
		
		new AppTipTask(tipParams.mContext, new TaskOverCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				ProgressDialogUtil.hideProgressDialog();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				AppTipModel tipModel = (AppTipModel) obj[1];
				// errorCode 0 counts as success, and a success without a tip shows nothing; a null
				// errorInfo is treated as failure.
				if (errorInfo != null
						&& errorInfo.errorCode == 0) {
					if (tipModel != null && tipModel.tip != null) {
						if (!((Activity) tipParams.mContext).isFinishing()) {
							showTip(tipModel.tip,tipParams);
						}
					}
				} else {
					if (!((Activity) tipParams.mContext).isFinishing()) {
						AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
						final StringBuilder msgStr = new StringBuilder();
						// The title joins a failure line, the server message when present and a
						// retry question; item 0 retries.
						msgStr.append("加载失败\n");
						if (errorInfo != null && errorInfo.errorMsg != null)
							msgStr.append(errorInfo.errorMsg);
						msgStr.append("\n是否再试一次？");
						params.mTitleStr = msgStr.toString();
						params.mItems = new String[] {
								tipParams.mContext.getString(R.string.yes),
								tipParams.mContext.getString(R.string.no) };
						params.mSingleItemsClickListener = new DialogItemClickListener() {

							@Override
							public void onDialogItemClickListener(
									DialogFragment dialog, int position,
									Integer indexId, View view) {
								dialog.dismiss();
								if (position == 0) {
									// Retrying shows a loading dialog and reruns the whole
									// lookUpMP decision with the same TipParams.
									showProgressBar(tipParams.mContext,
											R.string.loading);
									lookUpMP(tipParams);
								}
							}
						};
						params.fragmentManager = tipParams.fragmentManager;
						params.fragmentTag = "tipsDialog";
						AlertDialogUtil.singleChoseAlert(tipParams.mContext, params,
								-1);
					}
				}
			}
		}).start(params);
	}


	/**
	 * 显示提示，确认后获取手机号
	 */
	private static void showTip(final String tip,final TipParams tipParams) {
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		// Item 0 confirms and starts the number request; any other choice only closes the dialog.
		params.mTitleStr = tip;
		params.mItems = new String[] {
				tipParams.mContext.getString(R.string.yes),
				tipParams.mContext.getString(R.string.no) };
		params.mSingleItemsClickListener = new DialogItemClickListener() {

			@Override
			public void onDialogItemClickListener(DialogFragment dialog,
					int position, Integer indexId, View view) {
				dialog.dismiss();
				if (position == 0) {
					getMP(tipParams.mContext,tipParams.refId,tipParams.getMPCallback);
				}
			}
		};
		params.fragmentManager = tipParams.fragmentManager;
		params.fragmentTag = "tipsDialog";
		AlertDialogUtil.singleChoseAlert(tipParams.mContext, params, -1);
	}

	private static void getMP(Context mContext,Integer uid,TaskOverCallback getMPCallback) {
		// getMP never hides this dialog itself; GetMPTask reports straight to the caller's
		// getMPCallback.
		showProgressBar(mContext, R.string.submiting);
		StoreGetMPMethodParams storeGetMPMethodParams = new StoreGetMPMethodParams();
		storeGetMPMethodParams.uid = uid;
		new GetMPTask(mContext, getMPCallback)
				.start(storeGetMPMethodParams);
	}

	private static void showProgressBar(Context context, int resId) {
		// Negative ids are ignored, and nothing is shown while the Activity is finishing.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mMessageResId = resId;
			if (!((Activity) context).isFinishing()) {
				ProgressDialogUtil.showProgressDialog(context, params);
			}
		}
	}
}
