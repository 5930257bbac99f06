/*
 * Performs a social action in the background through SnsActionAPI.get, which returns a
 * ShareDataModel. On the UI thread it passes that model and the API's errorInfo to the callback.
 * The callback may be null, in which case the outcome is discarded.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.SnsActionAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.ShareDataModel;
import com.fendaza.co.aiyuehui.pojo.dto.SnsActionMethodParams;

/**
 * 社交动作Task
 */
public class SnsActionTask extends AsyncTask<SnsActionMethodParams, Void, ShareDataModel> {

	Context context;
	TaskOverCallback callback;

	public SnsActionTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ShareDataModel doInBackground(SnsActionMethodParams... params) {
		// Only params[0] is sent; extra elements are ignored.
		return SnsActionAPI.getInstance(context).get(params[0]);
	}

	@Override
	protected void onPostExecute(ShareDataModel result) {
		// errorInfo is read even when no callback will consume it.
		BaseAPI.ErrorInfo errorInfo = SnsActionAPI.getInstance(context).errorInfo;
		// A null callback skips reporting entirely, allowing fire-and-forget use.
		if (callback != null) {
			callback.onTaskOver(new Object[] { errorInfo, result });
		}
	}

	/**
	 * Uses the shared executor where AppTools allows, and execute otherwise. An instance cannot be
	 * started twice.
	 */
	@SuppressLint("NewApi")
	public void start(SnsActionMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
