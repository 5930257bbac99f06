/*
 * Sets a photo as the cover in the background through SetPhotosCoverAPI, then reports on the UI
 * thread. The callback is optional. When present, it receives the API's errorInfo and a result
 * slot that is always null, because the task's result type is Void.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.SetPhotosCoverAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SetPhotoCoverMethodParams;

/**
 * 设置封面
 */
public class SetPhotoCoverTask extends
		AsyncTask<SetPhotoCoverMethodParams, Void, Void> {

	Context context;
	TaskOverCallback callback;

	public SetPhotoCoverTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(SetPhotoCoverMethodParams... params) {
		// Uses only params[0]; an empty argument list throws ArrayIndexOutOfBoundsException.
		SetPhotosCoverAPI.getInstance(context).setCover(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A null callback is allowed here, so the task can be fired without anyone listening for
		// its outcome.
		if (callback != null) {
			callback.onTaskOver(new Object[] { SetPhotosCoverAPI.getInstance(context).errorInfo, result });
		}
	}

	/**
	 * Runs on the ExecutorHelper pool when AppTools reports support, and otherwise through
	 * execute. Each instance can be started once.
	 */
	@SuppressLint("NewApi")
	public void start(SetPhotoCoverMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
