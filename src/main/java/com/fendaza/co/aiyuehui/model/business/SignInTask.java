/*
 * Logs a user in on a worker thread through SignInAPI, then finishes on the UI thread. Certain
 * error codes are first handed to ErrorTreat for app-wide handling, and only afterwards is the
 * callback invoked. The callback receives the errorInfo and the Boolean returned by signIn.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.SignInAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SignInMethodParams;

/**
 * 登录
 */
public class SignInTask extends AsyncTask<SignInMethodParams, Void, Boolean> {

	Context context;
	TaskOverCallback callback;

	public SignInTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(SignInMethodParams... params) {
		// Only params[0] is used. The Boolean may be null if signIn returns null.
		return SignInAPI.getInstance(context).signIn(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		BaseAPI.ErrorInfo errorInfo = SignInAPI.getInstance(context).errorInfo;
		// ErrorTreat acts only when all three conditions hold: an errorInfo exists, its code is
		// nonzero, and isTreat accepts the code. For example, a code of 0 always skips treatment.
		if (errorInfo != null && errorInfo.errorCode != 0  && (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))) {
			ErrorTreat.getInstance().treat(errorInfo, context);
		}
		// The callback is called even after ErrorTreat has handled the error, so callers still see
		// the same errorInfo. callback must be non-null.
		callback.onTaskOver(new Object[] { errorInfo, result });
	}

	/**
	 * Runs on the ExecutorHelper pool when available, and otherwise through execute.
	 */
	@SuppressLint("NewApi")
	public void start(SignInMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
