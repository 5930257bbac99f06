/*
 * Requests an SMS verification code in the background through SmsSendCodeAPI. On the UI thread it
 * reports back with a one-element BaseAPI.ErrorInfo array, so the callback learns only whether the
 * request failed, not any payload.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.SmsSendCodeAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SmsSendCodeParams;

/**
 * 发送验证码
 */
public class SmsSendCodeTask extends
		AsyncTask<SmsSendCodeParams, Void, Void> {

	Context context;
	TaskOverCallback callback;

	public SmsSendCodeTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(SmsSendCodeParams... params) {
		// Only params[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
		SmsSendCodeAPI.getInstance(context).send(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// callback must be non-null. Index 0 holds the errorInfo read after send returned; there
		// is no result slot.
		callback.onTaskOver(new BaseAPI.ErrorInfo[] { SmsSendCodeAPI.getInstance(context).errorInfo });
	}
	
	/**
	 * Runs on the ExecutorHelper pool when AppTools reports support, and otherwise through
	 * execute. Start each instance only once.
	 */
	@SuppressLint("NewApi")
	public void start(SmsSendCodeParams...params){
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
