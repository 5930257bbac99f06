/*
 * Runs GetMPAPI.get with the first StoreGetMPMethodParams on a worker thread and delivers the
 * StoreGetMPResultModel on the main thread. onPostExecute captures the API's errorInfo and lets
 * ErrorTreat handle a non-zero code it accepts. It then passes errorInfo and the result to the
 * callback as a two-element Object array.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.GetMPAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreGetMPResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreGetMPMethodParams;

public class GetMPTask extends AsyncTask<StoreGetMPMethodParams , Void , StoreGetMPResultModel> {
	Context context;
	TaskOverCallback callback;

	public GetMPTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected StoreGetMPResultModel doInBackground(StoreGetMPMethodParams... params) {
		return GetMPAPI.getInstance(context).get(params[0]);
	}

	@Override
	protected void onPostExecute(StoreGetMPResultModel obj) {
		BaseAPI.ErrorInfo errorInfo = GetMPAPI.getInstance(context).errorInfo;
		if(errorInfo != null && errorInfo.errorCode != 0){
			if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
				ErrorTreat.getInstance().treat(errorInfo, context);
			}
		}
		// The callback has no null check here, so it must be supplied; index 0 is errorInfo and
		// index 1 is the result.
		callback.onTaskOver(new Object[] { errorInfo , obj});
	}
	
	@SuppressLint("NewApi")
	public void start(StoreGetMPMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}

}
