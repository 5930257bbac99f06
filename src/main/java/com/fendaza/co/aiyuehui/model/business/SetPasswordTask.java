/*
 * Sets or changes the account password in the background through SetPasswordAPI, passing along the
 * isLogined flag given at construction. Unlike most sibling tasks, it reports back with a
 * one-element BaseAPI.ErrorInfo array and no result slot, so callbacks read only index 0.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.SetPasswordAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SetPasswordMethodParams;

/**
 * 设置和修改密码
 */
public class SetPasswordTask extends
		AsyncTask<SetPasswordMethodParams, Void, Void> {

	Context context;
	TaskOverCallback callback;
	/**
	 * Forwarded unchanged as the second argument of SetPasswordAPI.set; this task never inspects
	 * it.
	 */
	boolean isLogined;

	public SetPasswordTask(Context context, TaskOverCallback callback,
			boolean isLogined) {
		super();
		this.context = context;
		this.callback = callback;
		this.isLogined = isLogined;
	}

	@Override
	protected Void doInBackground(SetPasswordMethodParams... params) {
		// Only params[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
		SetPasswordAPI.getInstance(context).set(params[0], isLogined);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// callback must be non-null. The array holds just the API's errorInfo, read on the UI
		// thread once set has returned.
		callback.onTaskOver(new BaseAPI.ErrorInfo[] { SetPasswordAPI.getInstance(context).errorInfo });
	}

	/**
	 * Chooses executeOnExecutor with the shared pool when AppTools allows it, and plain execute
	 * otherwise.
	 */
	@SuppressLint("NewApi")
	public void start(SetPasswordMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
