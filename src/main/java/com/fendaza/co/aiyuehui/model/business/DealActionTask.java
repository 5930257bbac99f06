/*
 * Performs an action request through DealActionAPI with the first parameter on a worker thread,
 * yielding no result value. The outcome is the API's errorInfo. Recognised non-zero codes go
 * through ErrorTreat on the main thread first, and then the callback is called with a one-element
 * ErrorInfo array.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.DealActionAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.DealActionMethodParams;

public class DealActionTask extends AsyncTask<DealActionMethodParams , Void , Void> {
	Context context;
	TaskOverCallback callback;

	public DealActionTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(DealActionMethodParams... params) {
		DealActionAPI.getInstance(context).action(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void Void) {
		BaseAPI.ErrorInfo errorInfo = DealActionAPI.getInstance(context).errorInfo;
		if(errorInfo != null && errorInfo.errorCode != 0){
			if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
				ErrorTreat.getInstance().treat(errorInfo, context);
			}
		}
		// Index 0 is the same errorInfo ErrorTreat examined and may be null; the callback is
		// dereferenced without a null check.
		callback.onTaskOver(new BaseAPI.ErrorInfo[] { errorInfo});
	}
	
	@SuppressLint("NewApi")
	public void start(DealActionMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}

}
