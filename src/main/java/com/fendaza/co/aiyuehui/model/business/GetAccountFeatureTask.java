/*
 * Queries an EVerifyStatus through AccountFeatureGetAPI using the first parameter on a worker
 * thread and reports it on the main thread. The callback, which may be null, receives the API's
 * errorInfo and the status as a two-element Object array. There is no ErrorTreat step.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.AccountFeatureGetAPI;
import com.fendaza.co.aiyuehui.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EVerifyStatus;

public class GetAccountFeatureTask extends
		AsyncTask<AccountFeatureGetMethodParams, Void, EVerifyStatus> {
	Context context;
	TaskOverCallback callback;

	public GetAccountFeatureTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected EVerifyStatus doInBackground(
			AccountFeatureGetMethodParams... params) {
		// params[0] must exist; calling start with no arguments fails here on the worker thread.
		return AccountFeatureGetAPI.getInstance(context).get(params[0]);
	}

	@Override
	protected void onPostExecute(EVerifyStatus obj) {
		if(callback != null){
			callback.onTaskOver(new Object[] {
					AccountFeatureGetAPI.getInstance(context).errorInfo, obj });
		}
	}

	@SuppressLint("NewApi")
	public void start(AccountFeatureGetMethodParams... params) {
		// The shared executor is used only when AppTools.isSupportThreadPool is true; otherwise
		// execute falls back to AsyncTask's default executor.
		if (AppTools.isSupportThreadPool() == true) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}

}
