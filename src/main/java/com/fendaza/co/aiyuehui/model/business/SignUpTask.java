/*
 * Registers a new account in the background through SignUpAPI and returns to the UI thread. There,
 * the callback receives a two-element array holding the API's errorInfo and the Boolean result of
 * signUp. No shared error treatment is applied, unlike SignInTask.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.SignUpAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SignUpAPIParams;

/**
 * 注册
 */
public class SignUpTask extends AsyncTask<SignUpAPIParams, Void, Boolean> {

	Context context;
	TaskOverCallback callback;

	public SignUpTask(Context context, TaskOverCallback callback) {
		super();
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(SignUpAPIParams... params) {
		// Only params[0] is passed on; an empty array throws ArrayIndexOutOfBoundsException.
		return SignUpAPI.getInstance(context).signUp(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// callback must be non-null. errorInfo is read after signUp has completed.
		callback.onTaskOver(new Object[] { SignUpAPI.getInstance(context).errorInfo, result });
	}

	/**
	 * Uses the shared executor when supported, and execute otherwise. The task can be started
	 * once.
	 */
	@SuppressLint("NewApi")
	public void start(SignUpAPIParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
